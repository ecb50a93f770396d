/*
 * Reads the system navigation bar height in pixels from the platform "android" dimen resources,
 * picking the portrait or landscape entry by the activity's current orientation. It returns 0
 * below API 14 or when the platform has no such resource.
 */
package com.ss.android.eyeu.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

/**
 * 获取导航栏高度 (状态栏和导航栏统称为系统栏)
 *
 */
public class NavigationBarUtils {
    @TargetApi(14)
    public static int getNavigationBarHeight(Activity activity) {
        int result = 0;
        Resources res = activity.getResources();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            result = getDimenSize(res, isPortrait(activity) ?
                    "navigation_bar_height" : "navigation_bar_height_landscape");
        }
        return result;
    }

    /**
     * getIdentifier returns 0 for a name it cannot find, so an unknown dimen yields 0 instead of
     * throwing.
     */
    private static int getDimenSize(Resources resources, String dimenName) {
        int resourceId = resources.getIdentifier(dimenName, "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
