/*
 * Presenter, as a BaseFragment, that holds the edit session state shared with its BaseEditScreen:
 * the media list, the video page now shown, and the paused and locked flags. Most public getters
 * return Action1 callbacks that the activity subscribes to screen streams. They open or close tool
 * panels and, when a tool returns a non-null bitmap, set the matching has flag on the screen and
 * push the bitmap. Media removal and video splitting run on the io scheduler, and the removal
 * result comes back on the main thread. Subclasses supply the media-callback and process actions
 * and can use saveScreenBitmap, exportVideo and copyAndPublishMedia to write and publish results.
 */
package com.ss.android.eyeu.edit.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.base.mvp.BaseFragment;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.edit.FFmpegHelper;
import com.ss.android.eyeu.edit.MediaPagerAdapter.VideoHolder;
import com.ss.android.eyeu.edit.cache.EditCacheManager;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.BitmapUtils;
import com.ss.android.eyeu.edit.music.MusicTrack;
import com.ss.android.eyeu.gallery.MediaInfoManager;
import com.ss.android.eyeu.gallery.MediaItem;
import com.ss.android.eyeu.model.MediaInfo;
import com.ss.android.eyeu.share.util.FileCopyUtils;
import com.ss.android.eyeu.subscription.LoggingSubscriber;
import com.ss.android.eyeu.util.DialogHelper;
import com.ss.android.eyeu.util.Triple;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class EditPresenter extends BaseFragment {
    FragmentActivity activity;
    BaseEditScreen screen;
    /**
     * Video page now bound as a video. showItem sets it; hideItem and onDestroy clear it, and
     * pause and resume use it to hide and restore that page.
     */
    VideoHolder currentItem;
    /**
     * True from onPause until onResume. While true, showItem and showCurrentItem do nothing.
     */
    boolean paused = false;
    /**
     * Blocks video pages exactly like paused; this class only reads it.
     */
    boolean locked = false;
    /**
     * Indexed by position in the remove action, so its order has to match the indexes the screen
     * sends.
     */
    List<MediaItem> mediaList = new LinkedList();

    public EditPresenter(FragmentActivity activity, BaseEditScreen screen) {
        this.activity = activity;
        this.screen = screen;
    }

    public Action1<Void> getFinishAction() {
        return v -> {
            EditPresenter.this.activity.finish();
        };
    }

    /**
     * Hands the index and Uri to screen.share together with the activity.
     */
    public Action1<Pair<Integer, Uri>> getReplaceMediaAction() {
        return pair -> {
            EditPresenter.this.screen.share(EditPresenter.this.activity, ((Integer) pair.first).intValue(), (Uri) pair.second);
        };
    }

    /**
     * Deletes one media item behind a loading dialog. pair.first is the media to delete from the
     * MediaStore, and pair.second is its position in mediaList. The next index is worked out off
     * the main thread, and the list is changed only on success.
     */
    public Action1<Pair<MediaInfo, Integer>> getRemoveMediaAction() {
        return pair -> {
            Dialog dialog = DialogHelper.showLoadingDialog(EditPresenter.this.activity);
            Observable.fromCallable(new Func0<Integer>() {
                public Integer call() {
                    return computeIndex();
                }

                // Index to show after the removal, or -1 when nothing is left
                public Integer computeIndex() {
                    int index = ((Integer) pair.second).intValue();
                    if (pair.first != null) {
                        MediaInfoManager.getInstance().deleteFromMediaStore(((MediaInfo) pair.first).path, ((MediaInfo) pair.first).type);
                        boolean tail = ((Integer) pair.second).intValue() == EditPresenter.this.mediaList.size() - 1;
                        int size = EditPresenter.this.mediaList.size() - 1;
                        if (size == 0) {
                            return Integer.valueOf(-1);
                        }
                        if (tail) {
                            index = size - 1;
                        } else {
                            index %= size;
                        }
                    }

                    return index;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                DialogHelper.dismissDialog(dialog);
                // remove(Object) drops the first element equal to the one at that index. A -1
                // result never reaches setMediaList, because the list is empty then and the else
                // branch finishes the activity.
                EditPresenter.this.mediaList.remove(EditPresenter.this.mediaList.get(((Integer) pair.second).intValue()));
                if (EditPresenter.this.mediaList != null && EditPresenter.this.mediaList.size() > 0) {
                    EditPresenter.this.screen.setMediaList(EditPresenter.this.mediaList, integer.intValue());
                } else {
                    EditPresenter.this.screen.setMediaList(EditPresenter.this.mediaList, 0);
                    EditPresenter.this.activity.finish();
                }

            }, error -> {
                DialogHelper.dismissDialog(dialog);
            });
        };
    }

    /**
     * Opens the sticker panel. The getter names in this class often don't match what the lambdas
     * do, so go by the bodies.
     */
    public Action1<Void> getShowLoadingAction() {
        return v -> {
            EditPresenter.this.screen.openSticker();
        };
    }

    public Action1<Void> getShowMusicAction() {
        return v -> {
            EditPresenter.this.screen.openText();
        };
    }

    public Action1<Void> getShowStickerAction() {
        return v -> {
            EditPresenter.this.screen.openMusic();
        };
    }

    /**
     * Result of the text tool. A non-null bitmap marks hasText, becomes the edit bitmap and
     * triggers resetOrKeepEdits. Null means the tool was cancelled, and the panel closes in both
     * cases.
     */
    public Action1<Bitmap> getApplyMainBitmapAction() {
        return (bitmap -> {
            if (bitmap != null) {
                EditPresenter.this.screen.hasText = true;
                EditPresenter.this.screen.setEditBitmap(bitmap);
                EditPresenter.this.screen.resetOrKeepEdits();
            }

            EditPresenter.this.screen.closeText();
        });
    }

    public Action1<Void> getRefreshAction() {
        return v -> {
            EditPresenter.this.screen.closeText();
        };
    }

    public Action1<Void> getEnableAction() {
        return v -> {
            EditPresenter.this.screen.openPainter();
        };
    }

    /**
     * Same pattern for the painter: hasGraffiti is set only for a non-null bitmap, and the painter
     * closes either way.
     */
    public Action1<Bitmap> getApplySecondBitmapAction() {
        return (bitmap -> {
            if (bitmap != null) {
                EditPresenter.this.screen.hasGraffiti = true;
                EditPresenter.this.screen.setEditBitmap(bitmap);
                EditPresenter.this.screen.resetOrKeepEdits();
            }

            EditPresenter.this.screen.closePainter();
        });
    }

    public Action1<Void> getHideAction() {
        return v -> {
            EditPresenter.this.screen.showArtFilter();
        };
    }

    /**
     * Bound to stickerBitmaps by the activity. It applies the bitmap without setting any flag,
     * then hides the art filter panel.
     */
    public Action1<Bitmap> getResetBitmapAction() {
        return (bitmap -> {
            if (bitmap != null) {
                EditPresenter.this.screen.applyEditedBitmap(bitmap);
            }

            EditPresenter.this.screen.hideArtFilter();
        });
    }

    /**
     * Applies a bitmap while leaving the panel open and setting no flag, so it can serve as a live
     * preview.
     */
    public Action1<Bitmap> getSetBitmapAction() {
        return (bitmap -> {
            if (bitmap != null) {
                EditPresenter.this.screen.applyEditedBitmap(bitmap);
            }

        });
    }

    /**
     * Bound to the art filter mask stream. A non-null bitmap sets hasArtFilter and resizes the
     * media to it; the art filter panel is hidden either way.
     */
    public Action1<Bitmap> getApplyCropAction() {
        return (bitmap -> {
            if (bitmap != null) {
                EditPresenter.this.screen.hasArtFilter = true;
                EditPresenter.this.screen.updateMediaSize(bitmap);
            }

            EditPresenter.this.screen.hideArtFilter();
        });
    }

    public Action1<Void> getShowTextAction() {
        return v -> {
            EditPresenter.this.screen.closeSticker();
        };
    }

    /**
     * Sticker result: a non-null bitmap sets hasEmoji and replaces the edit bitmap, and the
     * sticker panel closes in every case.
     */
    public Action1<Bitmap> getSetMaskAction() {
        return (bitmap -> {
            if (bitmap != null) {
                EditPresenter.this.screen.hasEmoji = true;
                EditPresenter.this.screen.setEditBitmap(bitmap);
                EditPresenter.this.screen.resetOrKeepEdits();
            }

            EditPresenter.this.screen.closeSticker();
        });
    }

    public Action1<Void> getShowBrushAction() {
        return v -> {
            EditPresenter.this.screen.closeMusic();
        };
    }

    /**
     * pair.first must be non-null. The track is applied even when its localPath is empty, but
     * hasMusic is true only when a local path exists.
     */
    public Action1<Pair<MusicTrack, Integer>> getMusicSelectedAction() {
        return pair -> {
            EditPresenter.this.screen.hasMusic = !TextUtils.isEmpty(((MusicTrack) pair.first).localPath);
            EditPresenter.this.screen.setMusic((MusicTrack) pair.first, ((Integer) pair.second).intValue());
            EditPresenter.this.screen.resetOrKeepEdits();
            EditPresenter.this.screen.closeMusic();
        };
    }

    /**
     * Unpacks the holder, animate flag and duration into showItem.
     */
    public Action1<Triple<VideoHolder, Boolean, Integer>> getShowItemAction() {
        return triple -> {
            EditPresenter.this.showItem((VideoHolder) triple.first, ((Boolean) triple.second).booleanValue(), ((Integer) triple.third).intValue());
        };
    }

    public Action1<Triple<VideoHolder, Boolean, Integer>> getHideItemAction() {
        return triple -> {
            EditPresenter.this.hideItem((VideoHolder) triple.first, ((Boolean) triple.second).booleanValue(), ((Integer) triple.third).intValue());
        };
    }

    /**
     * The shared path is passed to cacheMedia, which splits the video in the background.
     */
    public Action1<String> getUpdateTitleAction() {
        return s -> {
            EditPresenter.this.cacheMedia(s);
        };
    }

    public Action1<Void> getClearAction() {
        return v -> {
            EditPresenter.this.screen.closePainter();
        };
    }

    public Action1<Void> getShowLoadingActionCrop() {
        return v -> {
            EditPresenter.this.screen.openCrop();
        };
    }

    /**
     * Crop result: sets hasRotate, applies the bitmap, then resizes the media to that bitmap's
     * dimensions before closing crop.
     */
    public Action1<Bitmap> getSaveBitmapAction() {
        return bitmap -> {
            if (bitmap != null) {
                EditPresenter.this.screen.hasRotate = true;
                EditPresenter.this.screen.applyEditedBitmap(bitmap);
                EditPresenter.this.screen.updateMediaSize(bitmap);
            }

            EditPresenter.this.screen.closeCrop();
        };
    }

    public Action1<Void> getDismissAction() {
        return v -> {
            EditPresenter.this.screen.closeCrop();
        };
    }

    public abstract Action1<MediaInfo> getMediaCallbackAction();

    public abstract Action1<Pair<MediaInfo,
            MusicTrack>> getProcessAction();

    /**
     * Returns output when the screen gives a result bitmap, or null when it does not. The result
     * of saveBitmapToFile is not checked.
     */
    protected File saveScreenBitmap(File output) {
        Bitmap screenBitmap = this.screen.createResultBitmap(true);
        if (screenBitmap == null) {
            Logger2.e("BaseEditPresenter", "null image result");
            output = null;
        } else {
            BitmapUtils.saveBitmapToFile(screenBitmap, output.getAbsolutePath());
        }

        return output;
    }

    /**
     * Target is not written here. A clone of src gets both of its paths pointed at target, target
     * is scanned, and that clone, not the scanned argument, goes to callback on the main thread.
     */
    protected void copyAndPublishMedia(MediaInfo src, File target, final MediaCallback callback) {
        final MediaInfo resultMedia = src.clone();
        resultMedia.path = target.getAbsolutePath();
        resultMedia.originalPath = target.getAbsolutePath();
        MediaInfoManager.getInstance().scanMediaFile(resultMedia, (mediaInfo) -> {
            Observable.just(resultMedia).observeOn(AndroidSchedulers.mainThread()).subscribe((Action1<? super MediaInfo>) (media) -> {
                callback.onMediaReady(media);
            });
        });
    }

    /**
     * Writes the edited video to output and returns it, or returns null when a plain copy fails.
     * Without an overlay bitmap and without watermark-only mode the source is just copied.
     * Otherwise the overlay is trimmed to its visible area and FFmpeg overlays and/or muxes music,
     * using cached split files when available.
     */
    protected File exportVideo(File output, Pair<MediaInfo, MusicTrack> args) throws IOException {
        MediaInfo mediaInfo = args.first;
        MusicTrack musicTrack = args.second;
        boolean onlyWatermark = this.screen.hasWatermarkOnly();
        FFmpegHelper ffmpeg = FFmpegHelper.getInstance();
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(mediaInfo.path);
        String widthValue = mmr.extractMetadata(18);
        String heightValue = mmr.extractMetadata(19);
        String rotationValue = mmr.extractMetadata(24);
        mmr.release();
        Pair videoSize;
        // When the metadata lacks a size, the size stored in mediaInfo is used. A non-numeric
        // value makes parseInt throw here, outside any try.
        if (!TextUtils.isEmpty(widthValue) && !TextUtils.isEmpty(heightValue)) {
            Logger2.d("BaseEditPresenter", "find width");
            videoSize = new Pair(Integer.parseInt(widthValue), Integer.parseInt(heightValue));
        } else {
            Logger2.d("BaseEditPresenter", "cannot find width");
            videoSize = new Pair(mediaInfo.width, mediaInfo.height);
        }

        Bitmap bitmap = this.screen.createResultBitmap(true);
        boolean success;
        if (bitmap == null && !onlyWatermark) {
            success = true;

            try {
                FileCopyUtils.copyFile(new File(mediaInfo.path), output);
            } catch (IOException error) {
                Logger2.e("BaseEditPresenter", Log.getStackTraceString(error));
                success = false;
            }

            if (!success) {
                output = null;
            }
        } else {
            int x = 0;
            int y = 0;
            if (!onlyWatermark) {
                try {
                    // The overlay is rotated back only when its size differs from the video. For
                    // example, rotation "90" on a 1920x1080 video with a 1080x1920 bitmap rotates
                    // by 270.
                    if (((Integer) videoSize.first).intValue() != bitmap.getWidth() || ((Integer) videoSize.second).intValue() != bitmap.getHeight()) {
                        if (!TextUtils.isEmpty(rotationValue)) {
                            bitmap = BitmapUtils.rotateBitmap(bitmap, 360 - Integer.valueOf(rotationValue).intValue());
                        }
                    }

                    long now = System.currentTimeMillis();
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Find the bounds of the non-transparent pixels on a quarter-size copy
                    Bitmap smallBitmap = BitmapUtils.scaleBitmapToPair(bitmap, new Pair(width / 4, height / 4));
                    int smallWidth = smallBitmap.getWidth();
                    int smallHeight = smallBitmap.getHeight();
                    int[] allpixels = new int[smallWidth * smallHeight];
                    smallBitmap.getPixels(allpixels, 0, smallWidth, 0, 0, smallWidth, smallHeight);
                    // Start values lie outside any valid index. A fully transparent overlay leaves
                    // them unchanged, gives negative crop sizes, and makes createBitmap throw into
                    // the catch below.
                    int minX = smallWidth + 1;
                    int maxX = -1;
                    int minY = smallHeight + 1;
                    int maxY = -1;

                    for (int i = 0; i < smallWidth; ++i) {
                        for (int j = 0; j < smallHeight; ++j) {
                            // Row-major indexing; any pixel whose ARGB value is not 0 counts as
                            // visible.
                            if (allpixels[i + j * smallWidth] != 0) {
                                if (i < minX) {
                                    minX = i;
                                }

                                if (i > maxX) {
                                    maxX = i;
                                }

                                if (j < minY) {
                                    minY = j;
                                }

                                if (j > maxY) {
                                    maxY = j;
                                }
                            }
                        }
                    }

                    long pass = System.currentTimeMillis() - now;
                    Logger2.d("BaseEditPresenter", "minX:\t" + minX + "maxX:\t" + maxX + "minY:\t" + minY + "maxY:\t" + maxY);
                    // Back to full scale. With minX 10 and maxX 60, x is 40 and the width is 200.
                    // Six pixels are added when they fit inside the bitmap, and x moves 2 left
                    // when it is above 2, giving x 38 and width 206.
                    x = minX * 4;
                    y = minY * 4;
                    int croppedWidth = (maxX - minX) * 4;
                    int croppedHeight = (maxY - minY) * 4;
                    if (x + croppedWidth < width - 6) {
                        croppedWidth += 6;
                    }

                    if (y + croppedHeight < height - 6) {
                        croppedHeight += 6;
                    }

                    if (x > 2) {
                        x -= 2;
                    }

                    if (y > 2) {
                        y -= 2;
                    }

                    bitmap = Bitmap.createBitmap(bitmap, x, y, croppedWidth, croppedHeight);
                    Logger2.d("BaseEditPresenter", "pass:\t" + pass);
                } catch (Throwable cropError) {
                    bitmap = this.screen.createResultBitmap(true);
                    if (bitmap == null && !onlyWatermark) {
                        success = true;
                        try {
                            FileCopyUtils.copyFile(new File(mediaInfo.path), output);
                        } catch (IOException copyError) {
                            Logger2.e("BaseEditPresenter", Log.getStackTraceString(copyError));
                            success = false;
                        }

                        if (!success) {
                            output = null;
                        }

                        return output;
                    }

                    x = 0;
                    y = 0;
                }
            }

            // A non-null pair means cached split files exist for this source; the first file is
            // the video input for the cached command builders.
            Pair trimmedVideos = EditCacheManager.getInstance().getCachedVideoFiles(mediaInfo.path);
            boolean hasCache = trimmedVideos != null;
            if (musicTrack != null) {
                String convertedMusicFile;
                if (musicTrack.isAsset) {
                    convertedMusicFile = EyeUResourceUtils.getMusicFilePath(musicTrack.name);
                } else {
                    convertedMusicFile = musicTrack.localPath;
                }

                // If conversion fails, the original music path is used and the cache is ignored,
                // so the commands start from the source media.
                File convertedMusic = EditCacheManager.getInstance().convertToM4a(convertedMusicFile);
                String[] commands;
                if (convertedMusic != null) {
                    convertedMusicFile = convertedMusic.getAbsolutePath();
                } else {
                    hasCache = false;
                }

                // There are four music cases. An overlay uses the watermark command with the cache
                // or the merge command without it. Watermark-only mode uses the copy-merge command
                // with the cache or the plain mux command without it.
                if (!onlyWatermark) {
                    if (hasCache) {
                        Logger2.d("BaseEditPresenter", "has waterMark hasMusic hasCache");
                        commands = ffmpeg.buildWatermarkCommand(((File) trimmedVideos.first).getAbsolutePath(), bitmap, x, y, convertedMusicFile, output.getAbsolutePath());
                    } else {
                        Logger2.d("BaseEditPresenter", "has waterMark hasMusic noCache");
                        commands = ffmpeg.buildMergeCommand(mediaInfo, convertedMusicFile, bitmap, x, y, videoSize, output.getAbsolutePath());
                    }
                } else if (hasCache) {
                    Logger2.d("BaseEditPresenter", "no waterMark hasMusic hasCache");
                    commands = ffmpeg.buildCopyMergeCommand(((File) trimmedVideos.first).getAbsolutePath(), convertedMusicFile, output.getAbsolutePath());
                } else {
                    Logger2.d("BaseEditPresenter", "no waterMark hasMusic noCache");
                    commands = ffmpeg.buildMuxCommand(mediaInfo.path, convertedMusicFile, output.getAbsolutePath());
                }

                ffmpeg.runCommands(commands);
            } else {
                // Without music the overlay is always applied, over the cached pair when present
                // or over the source otherwise.
                String[] commands;
                if (hasCache) {
                    Logger2.d("BaseEditPresenter", "has waterMark noMusic has cache");
                    commands = ffmpeg.buildWatermarkCommand(((File) trimmedVideos.first).getAbsolutePath(), bitmap, x, y, ((File) trimmedVideos.second).getAbsolutePath(), output.getAbsolutePath());
                } else {
                    Logger2.d("BaseEditPresenter", "has waterMark noMusic nocache");
                    commands = ffmpeg.buildOverlayCommand(mediaInfo.path, bitmap, x, y, videoSize, output.getAbsolutePath());
                }

                ffmpeg.runCommands(commands);
            }
        }

        return output;
    }

    /**
     * Runs entirely on the io scheduler, and its Boolean result is only logged. A missing or empty
     * source, or no destination paths from the cache, yields false; an existing cache entry yields
     * true without any work.
     */
    public void cacheMedia(final String originalPath) {
        Observable.fromCallable((new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return process();
            }

            public Boolean process() throws Exception {
                boolean success = false;
                File original = new File(originalPath);
                if (original.exists() && original.length() > 0L) {
                    EditCacheManager cache = EditCacheManager.getInstance();
                    Pair hit = cache.getCachedVideoFiles(originalPath);
                    if (hit != null) {
                        Logger2.d("BaseEditPresenter", "hit cache");
                        success = true;
                    } else {
                        Pair files = cache.getConvertedVideoPaths(originalPath);
                        if (files == null) {
                            return success;
                        }

                        File audioFile = new File((String) files.first);
                        File videoFile = new File((String) files.second);
                        // Old files are removed first so the split writes fresh outputs.
                        if (audioFile.exists()) {
                            audioFile.delete();
                        }

                        if (videoFile.exists()) {
                            videoFile.delete();
                        }

                        String[] commands = FFmpegHelper.getInstance().buildSplitCommand(originalPath, (String) files.first, (String) files.second);
                        FFmpegHelper.getInstance().runCommands(commands);
                        Logger2.d("BaseEditPresenter", "cache to\t" + (String) files.first + "\t" + (String) files.second);
                        // The result reports whether the cache recorded the pair, not whether
                        // FFmpeg succeeded.
                        success = cache.putVideoCache(originalPath, files);
                    }
                }

                return success;
            }
        }))
                .subscribeOn(Schedulers.io())
                .subscribe(new LoggingSubscriber());
    }

    /**
     * Binds a video page only while not paused or locked and only if the holder isn't already
     * selected, then remembers it.
     */
    public void showItem(VideoHolder holder, boolean animate, int duration) {
        if (!this.paused && !this.locked && !holder.selected) {
            this.screen.bindVideoPage(holder, animate, duration);
            this.currentItem = holder;
        }

    }

    /**
     * Only a selected holder is switched back to an image page, and currentItem is cleared then.
     */
    public void hideItem(VideoHolder holder, boolean animate, int duration) {
        if (holder.selected) {
            this.screen.bindImagePage(holder, animate, duration);
            this.currentItem = null;
        }

    }

    /**
     * Unlike hideItem, this keeps currentItem so that onResume can restore the same page without
     * animation.
     */
    protected void hideCurrentItem() {
        if (this.currentItem != null && this.currentItem.selected) {
            this.screen.bindImagePage(this.currentItem, false, 8);
        }

    }

    private void showCurrentItem() {
        if (this.currentItem != null && !this.paused && !this.locked && !this.currentItem.selected) {
            this.screen.bindVideoPage(this.currentItem, false, 8);
        }

    }

    @Override
    public void onResume() {
        this.paused = false;
        this.showCurrentItem();
    }

    @Override
    public void onPause() {
        this.paused = true;
        this.hideCurrentItem();
    }

    /**
     * After this the actions must not fire, since they dereference screen and activity.
     */
    @Override
    public void onDestroy() {
        this.currentItem = null;
        this.activity = null;
        this.screen = null;
        this.mediaList = null;
    }

    /**
     * copyAndPublishMedia invokes this on the main thread with the clone pointing at the target
     * file.
     */
    public interface MediaCallback {
        void onMediaReady(MediaInfo mediaInfo);
    }
}
