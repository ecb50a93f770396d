/*
 * Edits a media item picked from the gallery list: the constructor copies the gallery items into
 * mediaList and opens the screen at the given index. The video and image save actions follow the
 * export-then-publish flow, doing the heavy work on the io scheduler and finishing on the main
 * thread. After a successful save, the presenter either ends the activity with RESULT_OK when
 * finishAfterSave is set, or inserts the saved item at the front of the list and moves the screen
 * to it.
 */
package com.ss.android.eyeu.edit.activity;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.Pair;

import com.bytedance.article.common.utility.ToastUtils2;
import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.edit.music.MusicTrack;
import com.ss.android.eyeu.gallery.MediaInfoManager;
import com.ss.android.eyeu.gallery.MediaItem;
import com.ss.android.eyeu.model.MediaInfo;
import com.ss.android.eyeu.util.DialogHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditPresenter2 extends EditPresenter {

    /**
     * When true, a successful save closes the activity instead of staying in the editor.
     */
    private boolean finishAfterSave;

    public EditPresenter2(FragmentActivity activity, BaseEditScreen screen, int index,
                          boolean finishAfterSave) {
        super(activity, screen);
        // A null gallery list leaves mediaList as the parent built it and skips setMediaList, so
        // index is not applied.
        List<MediaItem> data = MediaInfoManager.getInstance().getGalleryItems();
        if (data != null) {
            mediaList.addAll(data);
            this.screen.setMediaList(mediaList, index);
        }
        this.finishAfterSave = finishAfterSave;
    }

    @Override
    public Action1<Pair<MediaInfo, MusicTrack>> getProcessAction() {
        // Exports the edited video and publishes it; only the step after publishing depends on
        // finishAfterSave.
        return pair -> {
            final MediaInfo inMediaInfo = pair.first;
            final Dialog dialog = DialogHelper.showLoadingDialog(activity);
            // Blocks other edits during the export; the success and error branches both clear it.
            locked = true;
            hideCurrentItem();
            final File temp = EyeUResourceUtils.getVideoDir();
            final Date now = new Date();
            // Seconds resolution, so two saves within the same second aim at one file name.
            final String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(now);
            final File output = new File(temp, "eyeu_" + timestamp + ".mp4");
            Observable.fromCallable(() -> {
                final long start = System.currentTimeMillis();
                File photo = exportVideo(output, pair);
                screen.reportSave(System.currentTimeMillis() - start);
                return photo;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cachedItem -> {
                        locked = false;
                        // Null from exportVideo means nothing was written; the dialog closes
                        // without a toast.
                        if (cachedItem == null) {
                            DialogHelper.dismissDialog(dialog);
                        } else {
                            copyAndPublishMedia(inMediaInfo, cachedItem, outMediaInfo -> {

                                DialogHelper.dismissDialog(dialog);
                                ToastUtils2.showToast(activity,
                                        activity.getString(R.string.success_saved_to_gallery));

                                if (finishAfterSave) {
                                    activity.setResult(Activity.RESULT_OK);
                                    activity.finish();
                                } else {
                                    MediaItem item = new MediaItem();
                                    item.type = outMediaInfo.type;
                                    item.path = outMediaInfo.path;
                                    // Inserting at 0 shifts every earlier item up by one: with
                                    // three items, the old first moves to index 1, and the screen
                                    // is moved to the new entry at 0.
                                    mediaList.add(0, item);
                                    screen.setMediaList(mediaList, 0);
                                    screen.resetEditState(true);
                                }
                            });
                        }
                    }, throwable -> {
                        // Export errors dismiss the dialog, unlock, show a failure toast and log
                        // the trace.
                        DialogHelper.dismissDialog(dialog);
                        locked = false;
                        ToastUtils2.showToast(activity, activity.getString(R.string.edit_video_failed));
                        Logger2.e("EditPresenter", Log.getStackTraceString(throwable));
                    });
        };
    }

    @Override
    public Action1<MediaInfo> getMediaCallbackAction() {
        // Saves the current screen image as a JPEG in the photo directory and publishes it; no
        // lock is taken here.
        return cachedInfo -> {
            final Dialog dialog = DialogHelper.showLoadingDialog(activity);
            final File output = EyeUResourceUtils.getPhotoDir();
            final Date now = new Date();
            final String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(now);
            final File file = new File(output, "eyeu_" + timestamp + ".jpg");
            Observable.fromCallable(() -> saveScreenBitmap(file)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cachedItem -> {
                        if (cachedItem == null) {
                            DialogHelper.dismissDialog(dialog);
                        } else {
                            // Photos pass -1 in place of an elapsed time.
                            screen.reportSave(-1L);
                            copyAndPublishMedia(cachedInfo, cachedItem, outMediaInfo -> {
                                DialogHelper.dismissDialog(dialog);
                                ToastUtils2.showToast(activity,
                                        activity.getString(R.string.success_saved_to_gallery));
                                if (finishAfterSave) {
                                    activity.setResult(Activity.RESULT_OK);
                                    activity.finish();
                                } else {
                                    screen.resetEditState(true);
                                    MediaItem item = new MediaItem();
                                    item.type = outMediaInfo.type;
                                    item.path = outMediaInfo.path;
                                    mediaList.add(0, item);
                                    screen.setMediaList(mediaList, 0);
                                }
                            });
                        }
                    }, throwable -> {
                        // Errors are logged without a toast.
                        DialogHelper.dismissDialog(dialog);
                        Logger2.e("EditPresenter", Log.getStackTraceString(throwable));
                    });
        };
    }
}
