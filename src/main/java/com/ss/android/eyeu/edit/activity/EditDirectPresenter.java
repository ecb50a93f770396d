/*
 * Edits a single media item in place: setMedia seeds a one-entry mediaList, and every save or
 * share path replaces index 0 rather than growing the list. Video paths export on the io scheduler
 * through exportVideo. On the main thread they then either publish the file to the gallery through
 * copyAndPublishMedia, or swap in the exported file and forward its URI through
 * getReplaceMediaAction. Image paths do the same with saveScreenBitmap. The inherited locked flag
 * is set while a video export runs and is cleared on success or error, and release deletes any
 * files recorded in tempFiles before handing off to the parent.
 */
package com.ss.android.eyeu.edit.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.Pair;

import com.bytedance.article.common.utility.ToastUtils2;
import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.edit.music.MusicTrack;
import com.ss.android.eyeu.gallery.MediaItem;
import com.ss.android.eyeu.model.MediaInfo;
import com.ss.android.eyeu.subscription.LoggingSubscriber;
import com.ss.android.eyeu.util.DialogHelper;
import com.ss.android.eyeu.util.FileUriProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditDirectPresenter extends EditPresenter {

    /**
     * The media last shown to the screen; it is replaced whenever a save produces a new file.
     */
    private MediaInfo currentMedia;
    /**
     * Files to delete in release, where the deletion runs off the main thread.
     */
    private List<File> tempFiles = new ArrayList<File>();

    public EditDirectPresenter(FragmentActivity activity, EditDirectScreen screen) {
        super(activity, screen);
    }

    /**
     * Must run before any of the actions below, because they all write mediaList index 0 with set,
     * which throws on an empty list. A null argument is ignored and leaves the list untouched.
     */
    public void setMedia(MediaInfo media) {
        if (media != null) {
            currentMedia = media;
            MediaItem item = new MediaItem();
            item.path = media.path;
            item.type = media.type;
            // If mediaList already held items, this one would land after them, yet the screen is
            // pointed at index 0.
            mediaList.add(item);
            screen.setMediaList(mediaList, 0);
            ((EditDirectScreen) screen).setMedia(currentMedia);
        }
    }

    @Override
    public Action1<Void> getFinishAction() {
        // Reports success to the caller that started the activity for a result, then closes it.
        return v -> {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        };
    }

    @Override
    public Action1<Pair<MediaInfo, MusicTrack>> getProcessAction() {
        // Saves the edited video to the gallery and then keeps editing the saved copy.
        return pair -> {
            final MediaInfo inMediaInfo = pair.first;
            final Dialog dialog = DialogHelper.showLoadingDialog(activity);
            // Blocks other edits while exporting; both the success branch and the error branch
            // clear it again.
            locked = true;
            hideCurrentItem();
            final File temp = EyeUResourceUtils.getVideoDir();
            final Date now = new Date();
            // Seconds resolution gives names made of eyeu_, eight date digits, an underscore and
            // six time digits, so two saves within the same second target the same file.
            final String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(now);
            final File output = new File(temp, "eyeu_" + timestamp + ".mp4");
            // The export runs on the io scheduler, and the elapsed milliseconds are reported from
            // that thread before the result reaches the main thread.
            Observable.fromCallable(() -> {
                final long start = System.currentTimeMillis();
                File cachedItem = exportVideo(output, pair);
                screen.reportSave(System.currentTimeMillis() - start);
                return cachedItem;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(cachedItem -> {
                locked = false;
                // A null file means the export produced nothing, so the dialog closes with no
                // toast.
                if (cachedItem == null) {
                    DialogHelper.dismissDialog(dialog);
                } else {
                    copyAndPublishMedia(inMediaInfo, cachedItem, outMediaInfo -> {
                        // The publish callback can arrive after the screen or list is gone, so it
                        // returns early in that case.
                        if (screen == null || mediaList == null) {
                            return;
                        }
                        DialogHelper.dismissDialog(dialog);
                        screen.resetEditState(true);
                        MediaItem item = new MediaItem();
                        item.type = outMediaInfo.type;
                        item.path = outMediaInfo.path;
                        // Replaces the single entry with the published gallery copy, so further
                        // edits start from it.
                        mediaList.set(0, item);
                        screen.setMediaList(mediaList, 0);

                        ((EditDirectScreen) screen).setMedia(outMediaInfo);
                        ToastUtils2.showToast(activity, activity.getString(R.string.success_saved_to_gallery));
                        // Each successful gallery save raises the unread media counter by one.
                        incrementEditCount();
                    });
                }
            }, throwable -> {
                // Export errors close the dialog, unlock, show a failure toast and log the stack
                // trace.
                DialogHelper.dismissDialog(dialog);

                locked = false;
                ToastUtils2.showToast(activity, activity.getString(R.string.edit_video_failed));
                Logger2.e("EditDirectPresenter", Log.getStackTraceString(throwable));
            });
        };
    }

    /**
     * Exports the edited video to a share path instead of the gallery, then hands its URI on;
     * unlike getProcessAction, it neither publishes to the gallery nor raises the counter.
     */
    public Action1<Pair<MediaInfo, MusicTrack>> showCurrentItem() {
        return pair -> {
            final MediaInfo inMediaInfo = pair.first;
            final Dialog dialog = DialogHelper.showLoadingDialog(activity);
            locked = true;
            hideCurrentItem();

            Observable.fromCallable(() -> {
                final File output = new File(EyeUResourceUtils.createVideoSharePath(activity));
                return exportVideo(output, pair);
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cacheItem -> {
                        locked = false;
                        DialogHelper.dismissDialog(dialog);
                        if (cacheItem != null) {
                            screen.resetEditState(false);

                            // The clone keeps the input's other fields, while path and
                            // originalPath both point at the exported file, so later edits treat
                            // it as the new original.
                            MediaInfo newMediaInfo = inMediaInfo.clone();
                            newMediaInfo.path = cacheItem.getAbsolutePath();
                            newMediaInfo.originalPath = cacheItem.getAbsolutePath();

                            MediaItem item = new MediaItem();
                            item.type = newMediaInfo.type;
                            item.path = newMediaInfo.path;
                            mediaList.set(0, item);
                            screen.setMediaList(mediaList, 0);

                            ((EditDirectScreen) screen).setMedia(newMediaInfo);
                            ((EditDirectScreen) screen).initViews();

                            // hand the exported video on after a short delay
                            Handler handler = new Handler(Looper.getMainLooper());
                            // Runs 1500 ms later on the main looper.
                            handler.postDelayed(() -> {
                                // The pair carries the media type and a URI that FileUriProvider
                                // builds for the exported file.
                                getReplaceMediaAction().call(new Pair(newMediaInfo.type,
                                        FileUriProvider.getUri(activity, cacheItem)));
                            }, 1500);
                        }
                    }, throwable -> {
                        DialogHelper.dismissDialog(dialog);
                        locked = false;
                        Logger2.e("EditDirectPresenter", Log.getStackTraceString(throwable));
                    });
        };
    }

    @Override
    public Action1<MediaInfo> getMediaCallbackAction() {
        // Saves the current screen image as a JPEG in the photo directory and publishes it,
        // following getProcessAction's pattern but without taking the lock.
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
                                if (mediaList == null || screen == null) {
                                    return;
                                }
                                DialogHelper.dismissDialog(dialog);
                                MediaItem item = new MediaItem();
                                item.type = outMediaInfo.type;
                                item.path = outMediaInfo.path;
                                mediaList.set(0, item);
                                screen.setMediaList(mediaList, 0);
                                screen.resetEditState(true);

                                ((EditDirectScreen) screen).setMedia(outMediaInfo);
                                ToastUtils2.showToast(activity, activity.getString(R.string.success_saved_to_gallery));
                                incrementEditCount();
                            });
                        }
                    }, throwable -> {
                        DialogHelper.dismissDialog(dialog);
                        Logger2.e("EditDirectPresenter", Log.getStackTraceString(throwable));
                    });
        };
    }

    /**
     * Writes the screen image to a share path, swaps it in as the current media and passes its URI
     * on at once, with no delay and no gallery copy.
     */
    public Action1<MediaInfo> createImageShareCallback() {
        return cachedInfo -> {
            final Dialog dialog = DialogHelper.showLoadingDialog(activity);
            final File file = new File(EyeUResourceUtils.createShareImagePath(activity,
                    EyeUResourceUtils.getMediaPrefix(cachedInfo)));
            // The callable yields null, so the success branch never sees the result of
            // saveScreenBitmap and always proceeds with file.
            Observable.fromCallable(() -> {
                saveScreenBitmap(file);
                return null;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cachedItem -> {
                        DialogHelper.dismissDialog(dialog);
                        screen.resetEditState(false);

                        MediaInfo newMediaInfo = cachedInfo.clone();
                        newMediaInfo.path = file.getAbsolutePath();
                        newMediaInfo.originalPath = file.getAbsolutePath();
                        MediaItem item = new MediaItem();
                        item.type = newMediaInfo.type;
                        item.path = newMediaInfo.path;
                        mediaList.set(0, item);
                        screen.setMediaList(mediaList, 0);

                        ((EditDirectScreen) screen).setMedia(newMediaInfo);
                        ((EditDirectScreen) screen).initViews();
                        getReplaceMediaAction().call(new Pair(newMediaInfo.type,
                                FileUriProvider.getUri(activity, file)));

                    }, throwable -> {
                        // Errors here are only logged, with no toast.
                        Logger2.e("EditDirectPresenter", Log.getStackTraceString(throwable));
                    });
        };
    }

    /**
     * Read, add one, write back; this is called only from main-thread callbacks in this class.
     */
    private void incrementEditCount() {
        AppSettings settings = AppSettings.getInstance();
        settings.setUnreadMediaNumber(settings.getUnreadMediaNumber() + 1);
    }

    @Override
    public void release() {
        // Skips scheduling any work when nothing is queued.
        if (!CollectionUtils.isEmpty(tempFiles)) {
            // Deletes on the io scheduler, ignores the boolean each delete returns, and clears the
            // list afterwards.
            Observable.fromCallable(() -> {
                for (File file : tempFiles) {
                    file.delete();
                }
                tempFiles.clear();
                return null;
            }).subscribeOn(Schedulers.io()).subscribe(new LoggingSubscriber<>());
        }
        // The parent release runs immediately and does not wait for the deletions.
        super.release();
    }
}
