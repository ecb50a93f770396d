// Stands in for the vendor's Logger (com.bytedance.common.utility): Logger2 with Logger's extra names.
package com.bytedance.common.utility;

public class Logger extends Logger2 {

    public static boolean debug() {
        return isDebug();
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        logException(tag, msg, t);
    }
}
