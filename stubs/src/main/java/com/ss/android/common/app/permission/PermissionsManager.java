// Stands in for the vendor permission library's manager: keeps the latest grant result of each
// permission that a request returned.
package com.ss.android.common.app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class PermissionsManager {

    private static PermissionsManager sInstance;

    private final Map<String, Boolean> mGranted = new HashMap<String, Boolean>();

    public static synchronized PermissionsManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsManager();
        }
        return sInstance;
    }

    public synchronized void notifyPermissionsChange(Activity activity, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            mGranted.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
