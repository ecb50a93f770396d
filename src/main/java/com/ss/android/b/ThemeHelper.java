/*
 * Maps light theme resource ids to night variants on API 21 and later, and applies an activity's
 * own theme id. getNightThemeId returns a night id only when the table exists and night mode is
 * on; otherwise it returns the id it was given. ThemeMapper calls it on newer platforms.
 */
package com.ss.android.b;

import android.app.Activity;
import android.os.Build;
import android.util.SparseArray;

import com.ss.android.common.R;

public class ThemeHelper {
    /**
     * API level 21 is the cutoff; below it no table is built, so every lookup returns its input.
     */
    static final boolean nightModeSupported = (Build.VERSION.SDK_INT >= 21);
    private static SparseArray<Integer> nightThemeMap = null;

    public interface ThemeActivity {
        int getThemeId();

        void setTheme(int i);
    }

    static {
        if (nightModeSupported) {
            nightThemeMap = new SparseArray<>();
            nightThemeMap.put(R.style.Theme_Light_NoActionBar, R.style.Theme_Night_NoActionBar);
            nightThemeMap.put(R.style.Theme_Transparent, R.style.Theme_Night_Transparent);
            nightThemeMap.put(R.style.Theme_Video, R.style.Theme_Night_Video);
        } else {
            nightThemeMap = null;
        }
    }

    public static boolean isSupported() {
        return nightModeSupported;
    }

    static int getNightThemeId(int lightThemeId) {
        if (nightThemeMap == null || !ThemeEvents.isNightMode()) {
            return lightThemeId;
        }
        Integer v = nightThemeMap.get(lightThemeId);
        // Ids with no entry, such as a theme that has no night variant, come back unchanged.
        return v == null ? lightThemeId : v.intValue();
    }

    public static void applyTheme(Activity activity) {
        if (activity != null && (activity instanceof ThemeActivity)) {
            ThemeActivity themeActivity = (ThemeActivity) activity;
            int resId = themeActivity.getThemeId();
            // A negative id leaves the activity's current theme in place.
            if (resId >= 0) {
                themeActivity.setTheme(resId);
            }
        }
    }
}
