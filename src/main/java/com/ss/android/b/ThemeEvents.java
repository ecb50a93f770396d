/*
 * Defines callback event types for night-mode and theme changes, plus a private night-mode flag
 * that starts false and that isNightMode reports.
 */
package com.ss.android.b;

import com.ss.android.common.callback.CallbackCenter;

public class ThemeEvents {
    public static final CallbackCenter.TYPE nightModeChangedType = new CallbackCenter.TYPE("TYPE_NIGHT_MODE_CHANGED");
    public static final CallbackCenter.TYPE themeChangedType = new CallbackCenter.TYPE("TYPE_THEME_CHANGED");
    private static boolean nightMode = false;

    public static boolean isNightMode() {
        return nightMode;
    }
}
