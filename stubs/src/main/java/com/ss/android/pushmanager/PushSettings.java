// Stand-in for the push SDK's PushSettings: the switches the app sets at start (in memory).
package com.ss.android.pushmanager;

public class PushSettings {
    private static final PushSettings instance = new PushSettings();

    private volatile boolean pushServiceEnabled;
    private volatile boolean notifyServiceEnabled;

    public static PushSettings getInstance() {
        return instance;
    }

    public void setPushServiceEnabled(boolean enabled) {
        pushServiceEnabled = enabled;
    }

    public boolean isPushServiceEnabled() {
        return pushServiceEnabled;
    }

    public void setNotifyServiceEnabled(boolean enabled) {
        notifyServiceEnabled = enabled;
    }
}
