// Stand-in for the push SDK's MessageAppManager: starts the app's adapter; no push server is
// contacted, so the device ids it is told about go nowhere.
package com.ss.android.pushmanager.client;

import android.content.Context;

import com.ss.android.pushmanager.AppInfoProvider;
import com.ss.android.pushmanager.PushInitializer;

import java.util.Map;

public class MessageAppManager {
    private static final MessageAppManager instance = new MessageAppManager();

    public static MessageAppManager inst() {
        return instance;
    }

    public void initOnApplication(Context context, AppInfoProvider provider) {
        PushInitializer.getPushAdapter().init(context);
    }

    public void handleAppLogUpdate(Context context, Map<String, String> ids) {
    }
}
