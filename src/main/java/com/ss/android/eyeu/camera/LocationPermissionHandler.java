/*
 * Makes showing the camera depend on the fine-location permission: the check either shows the
 * camera at once or asks the system with request code 2. onPermissionResult finishes that request.
 * A grant shows the camera. A denial goes to the never-ask-again handler when no rationale may be
 * shown, and to the plain denial handler otherwise.
 */
package com.ss.android.eyeu.camera;

import permissions.dispatcher.PermissionUtils;

final class LocationPermissionHandler {
    private static final String[] requiredPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

    /**
     * Shows the camera at once when location is allowed, otherwise asks for it with request code 2.
     */
    static void showCameraWithPermissionCheck(NewUICameraFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getContext(), requiredPermissions)) {
            fragment.showCamera();
        } else {
            fragment.requestPermissions(requiredPermissions, 2);
        }
    }

    static void onPermissionResult(NewUICameraFragment fragment, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.showCamera();
                    return;
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, requiredPermissions)) {
                    fragment.onCameraPermissionNeverAskAgain();
                    return;
                } else {
                    fragment.onCameraPermissionDenied();
                    return;
                }
            // Results for other request codes are ignored.
            default:
                return;
        }
    }
}
