// Stands in for the vendor permission library's result callback type.
package com.ss.android.common.app.permission;

public class PermissionActivityCompat {

    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
