// Stand-in for MiPush's Logger (push SDK): writes to the Android log.
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

public class Logger {
    public static void info(String message) {
        Log.i("MiPush", message);
    }
}
