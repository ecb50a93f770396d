package com.ss.android.common;

import android.content.Context;

/**
 * App identity that the analytics, push and monitor code read: names, version codes, channel, aid
 * and the A/B test values.
 */
public interface AppContext {
    Context getContext();

    String getStringAppName();

    String getAppName();

    String getVersion();

    String getFeedbackAppKey();

    String getChannel();

    String getTweakedChannel();

    /**
     * The version codes come from three separate methods, so callers must not assume they match.
     */
    int getVersionCode();

    String getDeviceId_2();

    int getUpdateVersionCode();

    int getManifestVersionCode();

    String getManifestVersion();

    int getAid();

    String getAbClient();

    long getAbFlag();

    String getAbVersion();

    String getAbGroup();

    String getAbFeature();
}
