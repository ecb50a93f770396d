package com.ss.android.eyeu.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;

public class PermissionChecker2 {

    /**
     * Checks whether the current process and user have the given permission.
     *
     * @param context    Context for accessing resources.
     * @param permission The permission to check.
     * @return The permission check result; if the check itself fails, denied on
     * Android M and above, granted below.
     */
    public static int checkPermission(@NonNull Context context, @NonNull String permission) {
        // @NonNull is not enforced at runtime, so a null argument is rejected here instead.
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }

        try {
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process
                    .myUid());
        } catch (Throwable t) {
            Throwable e = t;

            e.printStackTrace();
            // On M and above, runtime permissions can be revoked, so a failed check is treated as
            // denied; below M, install-time grants are assumed.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
    }

}
