package com.ss.android.common.app;

import android.app.Activity;
import android.content.Intent;

/**
 * App-wide hooks that AbsActivity calls at its lifecycle points, and the counts of activities in
 * the foreground and alive. A hook that is not installed is null and is skipped.
 */
public class AppHooks {

    public static int mForegroundActivityNum = 0;

    public static int mAvailableActivityNum = 0;

    /**
     * The getters return these fields as they are, so a caller gets null until a hook is installed
     * and must check before use.
     */
    private static InitHook sInitHook;
    private static ActivityLifeCycleHook sActivityHook;
    private static AppStartMonitorHook sAppStartMonitorHook;
    private static AppBackgroundHook sAppBackgroundHook;
    private static ActivityResultHook sActivityResultHook;

    public interface InitHook {
        void tryInit(Activity activity);
    }

    public interface ActivityLifeCycleHook {
        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);
    }

    public interface AppStartMonitorHook {
        void onAppStartMonitor();
    }

    public interface AppBackgroundHook {
        /**
         * true when the app goes to the background, false when it comes back.
         */
        void onAppBackgoundSwitch(boolean isEnterBackground);
    }

    public interface ActivityResultHook {
        /**
         * Returns true when the result was handled and the activity should not see it.
         */
        boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    public static InitHook getInitHook() {
        return sInitHook;
    }

    public static ActivityLifeCycleHook getActivityHook() {
        return sActivityHook;
    }

    public static AppStartMonitorHook getAppStartMonitorHook() {
        return sAppStartMonitorHook;
    }

    public static AppBackgroundHook getAppBackgroundHook() {
        return sAppBackgroundHook;
    }

    public static ActivityResultHook getActivityResultHook() {
        return sActivityResultHook;
    }
}
