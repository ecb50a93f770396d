// Stands in for the vendor's Logger2 (com.bytedance.common.utility): logs through android.util.Log
// at or above a level, Log.INFO until setLogLevel lowers it.
package com.bytedance.common.utility;

import android.util.Log;

public class Logger2 {
    private static int sLevel = Log.INFO;

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static boolean isDebug() {
        return sLevel <= Log.DEBUG;
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static void verbose(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void log(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void logException(String tag, String msg, Throwable t) {
        print(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(t));
    }

    static void print(int priority, String tag, String msg) {
        if (sLevel <= priority) {
            Log.println(priority, tag, msg);
        }
    }
}
