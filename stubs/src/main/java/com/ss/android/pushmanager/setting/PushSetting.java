// Stand-in for the push SDK's PushSetting: the screen-off keep-alive (sswo) serves the push
// service, so it is on while that is.
package com.ss.android.pushmanager.setting;

import com.ss.android.pushmanager.PushSettings;

public class PushSetting {
    private static final PushSetting instance = new PushSetting();

    public static PushSetting getInstance() {
        return instance;
    }

    public boolean isSswoEnabled() {
        return PushSettings.getInstance().isPushServiceEnabled();
    }
}
