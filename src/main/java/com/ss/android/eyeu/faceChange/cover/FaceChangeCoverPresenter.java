/*
 * Turns a bottom-sheet menu choice into launching the camera or the gallery picker, logging the
 * chosen upload mode first. The request codes it passes, 1 for the camera and 2 for the gallery,
 * are what FaceChangeCoverActivity.onActivityResult checks.
 */
package com.ss.android.eyeu.faceChange.cover;

import android.app.Activity;

import com.bytedance.common.utility.Logger;
import com.ss.android.eyeu.base.mvp.BaseFragment;
import com.ss.android.eyeu.camera.common.CommonCameraActivity;
import com.ss.android.eyeu.dialog.MenuItem;
import com.ss.android.eyeu.event.EventLogger;
import com.ss.android.eyeu.gallery.FaceChangeGalleryActivity;

import org.json.JSONObject;

public class FaceChangeCoverPresenter extends BaseFragment {

  private static final String TAG = FaceChangeCoverPresenter.class.getSimpleName();
  Activity activity;

  public FaceChangeCoverPresenter(Activity activity) {
    this.activity = activity;
  }

  public void onMenuClick(MenuItem item) {
    if (item == null) {
      Logger.d(TAG, "clickMenu, item is null, will return");
      return;
    }
    Logger.d(TAG, "clickMenu, item.title =" + item.title);
    // Only the exact title "camera" opens the camera; any other title opens the album.
    if ("camera".equals(item.title)) {
      openCamera(item);
    } else {
      openAlbum(item);
    }
  }

  private void openCamera(MenuItem item) {
    // Logging errors are swallowed, and the finally block launches the camera whether or not the
    // event was logged.
    try {
      JSONObject obj = new JSONObject();
      obj.put("mode", "camera");
      EventLogger.onEvent("change_face_upload_mode",obj);
    } catch (Exception e) {
    } finally {
      CommonCameraActivity.start(activity, true, "change_face_cover", 1);
    }
  }

  private void openAlbum(MenuItem item) {
    // The gallery opens in the finally block too, so a logging failure never blocks it.
    try {
      JSONObject obj = new JSONObject();
      obj.put("mode", "album");
      EventLogger.onEvent("change_face_upload_mode",obj);
    } catch (Exception e) {
    } finally {
      FaceChangeGalleryActivity.launch(activity, "change_face_cover", 2);
    }
  }
}
