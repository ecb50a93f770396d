// Stands in for the plugin SDK's logger (library code not in the first commit): writes to the Android log.
package com.bytedance.frameworks.plugin.util;

import android.util.Log;

public class PluginLogger {
    private static final String TAG = "PluginFramework";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
