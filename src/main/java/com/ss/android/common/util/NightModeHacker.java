/*
 * hook() sets the night bit of the activity's resources and, once saveAppResources has run, the
 * application's too. Both go through setNight, which leaves a configuration already in the wanted
 * mode alone.
 */
package com.ss.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Switches the night qualifier of resources by hand: hook() sets the ui mode of the activity's
 * and the application's resources, so values-night resources are picked from then on.
 */
public class NightModeHacker {

    private static Resources sAppResources;

    public static void saveAppResources(Context context) {
        // Only the first call stores resources; later calls change nothing.
        if (sAppResources == null) {
            sAppResources = context.getApplicationContext().getResources();
        }
    }

    public static boolean isNight(Configuration configuration) {
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void hook(Activity activity, boolean isNight) {
        setNight(activity.getResources(), isNight);
        if (sAppResources != null) {
            setNight(sAppResources, isNight);
        }
    }

    private static void setNight(Resources resources, boolean isNight) {
        Configuration configuration = resources.getConfiguration();
        if (isNight(configuration) == isNight) {
            return;
        }
        // A copy is changed, and the live configuration is replaced only through
        // updateConfiguration.
        Configuration changed = new Configuration(configuration);
        // Clears the night bits, then sets YES or NO, keeping the type bits of uiMode.
        changed.uiMode = (changed.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                | (isNight ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
        resources.updateConfiguration(changed, resources.getDisplayMetrics());
    }
}
