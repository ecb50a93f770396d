/*
 * Entry screen of the face-change flow. It wires FaceChangeCoverScreen's back and menu events to
 * finish and to FaceChangeCoverPresenter, then hands the photo picked by camera or gallery to
 * FaceChangeActivity. While any permission is missing it keeps a permission dialog showing, whose
 * action button starts the request through CameraPermissionHelper or
 * PermissionUtils.handleRomPermission depending on the SDK level. Every permission callback and
 * every resume after the first re-evaluates that dialog and dismisses it once nothing is missing.
 */
package com.ss.android.eyeu.faceChange.cover;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.article.common.utility.Logger;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.mvp.MvpActivity;
import com.ss.android.eyeu.dialog.PermissionDialog;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.IllustratorHelper;
import com.ss.android.eyeu.event.EventLogger;
import com.ss.android.eyeu.faceChange.FaceChangeActivity;
import com.ss.android.eyeu.util.PermissionUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.RuntimePermissions;
import permissions.dispatcher.PermissionRequest;

@RuntimePermissions
public class FaceChangeCoverActivity extends MvpActivity<FaceChangeCoverPresenter, FaceChangeCoverScreen> {

  private static final String TAG = FaceChangeCoverActivity.class.getSimpleName();
  /**
   * Lets onResume skip the first resume, since onCreate has just evaluated the dialog.
   */
  private boolean firstResume = true;
  /**
   * Created lazily on first need and reused after that.
   */
  PermissionDialog dialog = null;

  public static void start(Activity context, String from) {
    Intent intent = new Intent(context, FaceChangeCoverActivity.class);
    intent.putExtra("from", from);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.d(TAG, "onCreate...");

    setContentView(R.layout.activity_change_face_cover);
    // The screen must exist before the subscriptions to its subjects below.
    screen = new FaceChangeCoverScreen(this);
    presenter = new FaceChangeCoverPresenter(this);

    subscribe(screen.backSubject, v -> finish());
    subscribe(screen.menuSubject, item -> presenter.onMenuClick(item));
    EventLogger.onEvent("change_face_enter");
    // SDK_INT above 22 means Android 6.0 or later, where permissions are granted at run time.
    if(Build.VERSION.SDK_INT>22) {
      updateDialog(view -> CameraPermissionHelper.requestCameraPermission(this));
    }else{
      updateDialog(view -> PermissionUtils.handleRomPermission(this));
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    IllustratorHelper.onActivityResumed(this);
    // Later resumes, such as returning from the system prompt or settings, pass null so that the
    // listener set earlier is kept.
    if (firstResume) {
      firstResume = false;
    } else {
      if(Build.VERSION.SDK_INT>22) {
        updateDialog(null);
      }else{
        updateDialog(null);
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Request code 1 is the camera launch from FaceChangeCoverPresenter; any other code, such as
    // the gallery's 2, is treated as an album pick. A result without an imagePath extra counts as
    // a failure.
    if (resultCode == Activity.RESULT_OK && data != null && !TextUtils.isEmpty(data.getStringExtra("imagePath"))) {
      if (requestCode == 1) {
        FaceChangeActivity.start(this, data.getStringExtra("imagePath"), "camera");
      } else {
        FaceChangeActivity.start(this, data.getStringExtra("imagePath"), "blbum");
      }
    } else {
      if (requestCode == 1) {
        Logger.d(TAG, "onActivityResult take photo fail...");
      } else {
        Logger.d(TAG, "onActivityResult select pic fail...");
      }
    }
  }

  private void updateDialog(View.OnClickListener o) {
    // The listener is replaced only when one is passed, and show or dismiss is called only when it
    // would change the dialog's state.
    if (PermissionUtils.hasMissingPermissions(this)) {
      if (dialog == null) {
        dialog = PermissionUtils.createPermissionDialog(this);
      }
      if (o != null) {
        dialog.setActionListener(o);
      }
      if (!dialog.isShowing()) {
        dialog.show();
      }
    } else {
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
    }
  }

  @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
      Manifest.permission.WRITE_EXTERNAL_STORAGE})
  void showCamera() {
    Logger.d(TAG, "showCamera");
    // Runs once all three permissions are granted; refreshing the dialog then dismisses it if
    // hasMissingPermissions agrees.
    updateDialog(view -> CameraPermissionHelper.requestCameraPermission(this));
  }

  @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
      Manifest.permission.WRITE_EXTERNAL_STORAGE})
  void onCameraDenied() {
    Logger.d(TAG, "onCameraDenied");
    // While permissions are still missing, the dialog stays up with its action set to ask again.
    updateDialog(view -> CameraPermissionHelper.requestCameraPermission(this));
  }

  @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
      Manifest.permission.WRITE_EXTERNAL_STORAGE})
  void showRationale(PermissionRequest request) {
    Logger.d(TAG, "showRationaleForCamera");
    // Proceeds at once without showing any explanation, which asks the system again.
    request.proceed();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwarded so the helper can route request code 0 to showCamera or onCameraDenied.
    CameraPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
  }
}
