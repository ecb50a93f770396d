package com.ss.android.common.util;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {

    /**
     * Height of the system status bar, from the framework dimen status_bar_height; 0 if the
     * framework has none.
     */
    public static int getStatusBarHeight(Context context) {
        // Looked up by name because the framework dimen is not public API.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isHuawei() {
        // Honor devices are matched by BRAND.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND)
                || "honor".equalsIgnoreCase(Build.BRAND);
    }
}
