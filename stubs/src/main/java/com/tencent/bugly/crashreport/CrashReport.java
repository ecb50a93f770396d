// Stand-in for Tencent Bugly's CrashReport (crash reporting): nothing is uploaded, caught
// exceptions go to the Android log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public static void initCrashReport(Context context, String appId, boolean debug) {
        // Only logs the call here, whereas Bugly itself starts catching crashes on init.
        Log.i(TAG, "init for app " + appId);
    }

    public static void postCatchedException(Throwable throwable) {
        Log.e(TAG, "caught exception", throwable);
    }
}
