/*
 * Eagerly built singleton: a permission counts as held only when PermissionChecker2 returns
 * PERMISSION_GRANTED, and any other result reads as false.
 */
package com.ss.android.eyeu.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionManager {
    private static final PermissionManager instance = new PermissionManager();

    public static PermissionManager getInstance() {
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        return PermissionChecker2.checkPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
