/*
 * Runs the camera, audio and storage permission check for FaceChangeCoverActivity, calling back
 * into its showCamera, showRationale and onCameraDenied methods. The request code 0 used when
 * asking must match the one handlePermissionResult accepts.
 */
package com.ss.android.eyeu.faceChange.cover;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {

  private static final String[] PERMISSIONS = {
      Manifest.permission.CAMERA,
      Manifest.permission.RECORD_AUDIO,
      Manifest.permission.WRITE_EXTERNAL_STORAGE};

  /**
   * If all permissions are already granted, it goes straight to showCamera. When the platform says
   * a rationale is due, showRationale gets a request object that asks again on proceed. Otherwise
   * the system prompt is shown at once.
   */
  static void requestCameraPermission(FaceChangeCoverActivity target) {
    if (PermissionUtils.hasSelfPermissions((Context) target, PERMISSIONS)) {
      target.showCamera();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
      target.showRationale(new PermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSIONS, 0);
    }
  }

  static void handlePermissionResult(FaceChangeCoverActivity target, int requestCode,
                                     int[] grantResults) {
    switch (requestCode) {
      case 0:
        // Every grant result must be granted; a single refusal leads to onCameraDenied.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showCamera();
        } else {
          target.onCameraDenied();
        }
        break;
      default:
        break;
    }
  }

  private static final class PermissionRequest implements permissions.dispatcher.PermissionRequest {
    /**
     * Held weakly so that a pending request does not keep a finished activity alive; proceed does
     * nothing once the activity has been collected.
     */
    private final WeakReference<FaceChangeCoverActivity> activityRef;

    private PermissionRequest(FaceChangeCoverActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void proceed() {
      FaceChangeCoverActivity activity = activityRef.get();
      if (activity == null) return;
      ActivityCompat.requestPermissions(activity, PERMISSIONS, 0);
    }
  }
}
