package com.ss.android.eyeu;

import android.app.Activity;

import com.bytedance.common.utility.Logger2;

/**
 * Attribution events. No attribution SDK is bundled, so an event only goes to the log; the
 * activity may already be gone when a background task reports.
 */
public class AppsFlyerTracker {

    /**
     * The activity is never touched, so it may be null or finished; only the event name is logged.
     */
    public static void trackEvent(Activity activity, String eventName) {
        Logger2.debug("AppsFlyerTracker", "trackEvent: " + eventName);
    }
}
