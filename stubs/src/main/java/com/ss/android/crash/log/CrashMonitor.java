// Stand-in for the npth CrashMonitor (crash reporting): with Java crash catching on, an uncaught
// exception is logged with the app's common params and then passed on to the previous handler.
package com.ss.android.crash.log;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashMonitor {
    private static volatile CrashMonitor instance;

    private volatile ParamsProvider provider;

    public interface ParamsProvider {
        Map<String, Object> getCommonParams();
    }

    public static CrashMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (CrashMonitor.class) {
                if (instance == null) {
                    instance = new CrashMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Native crashes and ANRs have no stand-in; only the Java flag takes effect.
     */
    public void init(ParamsProvider paramsProvider, boolean javaCrash, boolean nativeCrash, boolean anr) {
        if (!javaCrash) {
            return;
        }
        boolean installed = provider != null;
        provider = paramsProvider;
        // A later init only swaps the params provider, so handlers do not stack up.
        if (installed) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Log.e("CrashMonitor", "crash in " + thread.getName() + ", params " + provider.getCommonParams(), throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
