// Stands in for the vendor permission library's request-code check (as in the support library's
// ActivityCompat; FragmentActivity already has the method).
package com.ss.android.common.app.permission;

public class ActivityCompatApi23 {

    public interface RequestPermissionsRequestCodeValidator {
        void validateRequestPermissionsRequestCode(int requestCode);
    }
}
