// Stand-in for the push SDK's AppInfoProvider: app facts the SDK reads.
package com.ss.android.pushmanager;

import android.content.Context;

public interface AppInfoProvider {
    Context getContext();

    String getAppName();

    int getAid();

    String getTweakedChannel();

    String getVersion();

    int getVersionCode();
}
