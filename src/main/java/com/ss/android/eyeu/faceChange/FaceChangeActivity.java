/*
 * Hosts the face-change screen for one image path passed in the launch intent. It connects
 * FaceChangeScreen's back, preview, save and share subjects to handlers here and runs style
 * requests through FaceChangePresenter. For each chosen style, loadPreview waits on the
 * presenter's changeFace result on the main thread and sends the outcome to the screen as a
 * preview or as one of three errors. Save and share both read the presenter's file for the
 * selected style. With no path the activity finishes at once; on destroy it copies camera images
 * to the gallery and clears FaceChangeCache.
 */
package com.ss.android.eyeu.faceChange;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.common.utility.ToastUtils2;
import com.bytedance.common.utility.Logger2;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.mvp.MvpActivity;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.IllustratorHelper;
import com.ss.android.eyeu.event.EventReporter;
import com.ss.android.eyeu.faceChange.cache.FaceChangeCache;
import com.ss.android.eyeu.gallery.MediaInfoManager;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.share.util.FileCopyUtils;
import com.ss.android.eyeu.util.DialogHelper;
import com.ss.android.eyeu.model.MediaInfo;

import java.io.File;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FaceChangeActivity extends MvpActivity<FaceChangePresenter, FaceChangeScreen> {
    private static final String TAG = FaceChangeActivity.class.getSimpleName();
    String imagePath;
    String from;

    /**
     * Makes sure the "change_effect_preview_enter" event is reported once per activity, on the
     * first preview outcome, whether that outcome succeeded or failed.
     */
    boolean firstPreview = true;

    /**
     * Stores the path under "image_path" and the origin under "from". Only the exact value
     * "camera" is treated as camera: every other value is reported as "album" and skips the
     * gallery copy in onDestroy.
     */
    public static void start(Activity activity, String path, String from) {
        Intent i = new Intent(activity, FaceChangeActivity.class);
        i.putExtra("image_path", path);
        i.putExtra("from", from);

        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger2.debug(TAG, "onCreate...");

        setFullScreen(false);

        setContentView(R.layout.activity_change_face);

        Intent intent = getIntent();
        imagePath = intent.getStringExtra("image_path");
        from = intent.getStringExtra("from");


        // An empty or missing path finishes the activity before screen and presenter are created,
        // so neither is set in that case.
        if (TextUtils.isEmpty(imagePath)) {
            finish();
        } else {

            screen = new FaceChangeScreen(this, imagePath, from);
            presenter = new FaceChangePresenter(this, screen);

            presenter.setImagePath(imagePath);

            // Every subscription has to be in place before showCover runs.
            subscribe(screen.previewSubject, this::loadPreview);
            subscribe(screen.backSubject, v -> {
                onBackPressed();
            });
            subscribe(screen.saveSubject, this::saveToGallery);
            subscribe(screen.shareSubject, this::shareEffect);

            // Runs last because it pushes the first selected style name into previewSubject
            // synchronously. A PublishSubject delivers only to subscribers already attached, so
            // calling it earlier would mean the first preview never loads.
            screen.showCover();
        }
    }

    /**
     * The pair's first element is the preview bitmap. When it is null, the second element is a
     * code: 454 or 455 shows the no-face error, 1000 shows the upload error, and any other code
     * shows the network error. A null pair or an error in the stream also shows the network error.
     * For example, (null, 455) ends in the no-face toast with the buttons disabled.
     */
    private void loadPreview(String style) {
        Dialog dialog = DialogHelper.showLoadingDialog(this, getString(R.string.art_filter_loading));

        ((FaceChangePresenter) presenter).changeFace(style)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    // The dialog is dismissed before the null-screen check, so it is closed even
                    // when there is no screen to update.
                    DialogHelper.dismissDialog(dialog);
                    if (screen == null) {
                        return;
                    }

                    // The event's result is "yes" only when a bitmap came back; a null pair or a
                    // null bitmap both report "no".
                    if (firstPreview) {
                        firstPreview = false;

                        try {
                            JSONObject params = new JSONObject();
                            params.put("mode", "camera".equals(from) ? "camera" : "album");
                            if (pair == null || pair.first == null) {
                                params.put("result", "no");
                            } else {
                                params.put("result", "yes");
                            }

                            EventReporter.onEvent("change_effect_preview_enter",params);
                        } catch (Exception e) {

                        }
                    }

                    Logger2.debug(TAG, "loadChangeFaceStyle pair " + pair);

                    if (pair == null) {
                        screen.showNetworkError();
                    } else if (pair.first != null) {
                        screen.showPreview(pair.first);
                    } else {
                        if (pair.second == 454 || pair.second == 455) {
                            screen.showNoFaceError();
                        } else if (pair.second == 1000){
                            screen.showUploadError();
                        }else {
                            screen.showNetworkError();
                        }
                    }
                }, e -> {
                    DialogHelper.dismissDialog(dialog);
                    Logger2.error(TAG, Log.getStackTraceString(e));
                    if (screen != null) {
                        screen.showNetworkError();
                    }
                });
    }

    /**
     * Save effect to gallery
     */
    private void saveToGallery(String style) {
        // An empty style does nothing beyond a log line. Otherwise the save event is reported,
        // then the file work runs off the main thread, and the toast is posted back on the main
        // thread.
        Logger2.debug(TAG, "saveToGallery begin.... thread name = " + Thread.currentThread().getName());

        if (TextUtils.isEmpty(style)) {
            Logger2.debug(TAG, "saveToGallery style is null will return ");
        } else {
            try {
                JSONObject params = new JSONObject();
                params.put("mode", "camera".equals(from) ? "camera" : "album");
                params.put("effect", style);
                EventReporter.onEvent("change_effect_save", params);
            } catch (Exception e){

            }

            // Runs on the Schedulers.io() scheduler because decoding and writing the bitmap is file
            // work.
            Observable.fromCallable(() -> {
                Logger2.debug(TAG, "saveToGallery save thread name = " + Thread.currentThread().getName());
                boolean result = false;
                // The file is the presenter's copy for this style, produced by an earlier preview
                // request.
                File artFile = ((FaceChangePresenter) presenter).getCachedFile(style);

                // 有特效，保存到gallery
                Bitmap decoded = artFile != null && artFile.exists()
                        ? BitmapFactory.decodeFile(artFile.getAbsolutePath()) : null;
                if (decoded != null) {
                    // The decoded bitmap is copied as a mutable ARGB_8888 bitmap; if the file
                    // cannot be decoded, nothing is saved.
                    Bitmap bitmap = decoded.copy(Bitmap.Config.ARGB_8888, true);
                    // The path returned here, not the cached file, becomes the MediaInfo path, so
                    // the gallery entry points at the new copy.
                    String targetPath = EyeUResourceUtils.saveBitmapToShareFile(bitmap,"eyeu_single_");
                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.type = 1;
                    mediaInfo.mediaSource = 2;
                    mediaInfo.path = targetPath;
                    mediaInfo.width = bitmap.getWidth();
                    mediaInfo.height = bitmap.getHeight();
                    mediaInfo.hasWaterMark = true;
                    // The mediaInfo width and height come from the copied bitmap, which has the
                    // same size as the decoded file.
                    MediaInfoManager.getInstance().scanMediaFile(mediaInfo, null);

                    // result is true only once the file existed and was saved; a missing or
                    // undecodable file gives the failure toast.
                    result = true;
                    AppSettings.getInstance().markFaceChangeSaved();
                }

                return result;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Action1<Boolean>) result -> {
                        Logger2.debug(TAG, "saveToGallery toast thread name = " + Thread.currentThread().getName());

                        if (result) {
                            ToastUtils2.showToast(getApplicationContext(),
                                    R.string.success_saved_to_gallery);
                        } else {
                            ToastUtils2.showToast(getApplicationContext(),
                                    R.string.face_change_save_fail);
                        }


                    });
        }
    }

    /**
     * Share preview bitmap to other platforms
     */
    private void shareEffect(String style) {
        // Sharing needs a non-empty style and an available network; without a network only the
        // check-network toast appears. No schedulers are set here, so the thread the callback runs
        // on depends on the observable from loadSingleFile.
        if (!TextUtils.isEmpty(style)) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils2.showToast(this, R.string.please_check_network);
            } else {
                ((FaceChangePresenter) presenter).loadSingleFile(style)
                        .subscribe((Action1<File>) path -> {
                            // When the file is null or missing, no popup appears and no message is
                            // shown.
                            if (path != null && path.exists()) {
                                screen.showSharePopup(path);
                            }
                        });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IllustratorHelper.onActivityResumed(this);
    }

    @Override
    public void onBackPressed() {

        // Back first closes a visible share popup and stops there. Only when no popup was open
        // does it mark the exit and leave the activity.
        boolean result = screen.dismissSharePopup();
        if (!result) {
            AppSettings.getInstance().markFaceChangeExited();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only images that came from the camera are copied into the gallery, and only when the
        // activity ends with a non-empty path.
        if ("camera".equals(from) &&
                !TextUtils.isEmpty(imagePath)) {
            FileCopyUtils.copyToGallery(imagePath);
        }

        // Clears the FaceChangeCache singleton, which FaceChangeScreen also writes to when sharing
        // to Instagram.
        FaceChangeCache.getInstance().clear();
    }
}
