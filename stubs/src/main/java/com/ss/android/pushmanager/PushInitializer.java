// Stand-in for the push SDK's PushInitializer: holds the app's adapter.
package com.ss.android.pushmanager;

public class PushInitializer {
    private static volatile PushSdkCallback pushAdapter;

    public static void setPushAdapter(PushSdkCallback adapter) {
        pushAdapter = adapter;
    }

    public static PushSdkCallback getPushAdapter() {
        return pushAdapter;
    }
}
