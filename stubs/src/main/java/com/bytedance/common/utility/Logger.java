// Stands in for the vendor's Logger (com.bytedance.common.utility): the same android.util.Log
// logger as Logger2, sharing its level.
package com.bytedance.common.utility;

import android.util.Log;

public class Logger extends Logger2 {

    public static boolean debug() {
        return isDebug();
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        logException(tag, msg, t);
    }
}
