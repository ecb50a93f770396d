// Stands in for the vendor's Logger2 (com.bytedance.common.utility): hands on to the repo's
// com.bytedance.article.common.utility.Logger under Logger2's names.
package com.bytedance.common.utility;

import android.util.Log;

public class Logger2 extends com.bytedance.article.common.utility.Logger {

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable t) {
        e(tag, msg + '\n' + Log.getStackTraceString(t));
    }
}
