package com.appsflyer.adx.utils;

import android.content.Context;

/**
 * SDK-wide switches and addresses.
 */
public class UtilsX {
    /** Set while the app is in the background; ad requests then wait. */
    public static boolean APP_IN_BACKGROUND = false;
    /** Extends the background pause to every request. */
    public static boolean APP_EXTEND = false;

    /**
     * The ad server's address is not in the source; requests go to the ads host of the app's
     * replacement hosts.
     */
    public static String getApiUrl() {
        // Ends with a slash, so callers append endpoint paths directly.
        return "https://ads.example/adx/";
    }

    /**
     * The test device hash Facebook Audience Network keeps in its preferences, empty when it has
     * none.
     */
    public static String getFacebookTestDeviceV2(Context context) {
        // MODE_PRIVATE reads this app's own preferences file, so only a hash stored within this
        // app is found.
        return context.getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE).getString("deviceIdHash", "");
    }
}
