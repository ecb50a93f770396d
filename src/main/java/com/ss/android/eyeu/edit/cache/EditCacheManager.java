/*
 * Keeps an in-memory index of files it writes to edit_cache under the app's files directory. Saved
 * originals are mapped to their MD5, filtered images are keyed by url plus style, and converted
 * video/audio pairs are keyed by source path. Save and put methods add an entry only after
 * checking that the file exists and is non-empty, and the get methods look entries up. clearCache
 * deletes every indexed file on an IO thread and empties the maps.
 */
package com.ss.android.eyeu.edit.cache;

import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.article.common.utility.Md5Utils;
import com.bytedance.common.utility.Logger;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.edit.FFmpegHelper;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.BitmapUtils;
import com.ss.android.eyeu.subscription.LoggingSubscriber;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

public class EditCacheManager {
    /**
     * The key is url concatenated with style, so url "u1" and style "cyan" give "u1cyan"; the
     * value is the saved file's absolute path.
     */
    private ArrayMap<String, String> filterCache;
    /**
     * Maps an absolute file path to its MD5 hash, not the reverse.
     */
    private ArrayMap<String, String> originCache;
    /**
     * Maps a source video path to its converted video path (first) and audio path (second).
     */
    private ArrayMap<String, Pair<String, String>> videoCache;
    private String cacheDir;
    private static EditCacheManager sInstance;

    private EditCacheManager() {
        createCacheDir();
        originCache = new ArrayMap<>();
        filterCache = new ArrayMap<>();
        videoCache = new ArrayMap<>();
    }

    private void createCacheDir() {
        cacheDir = EyeUApplication.getInstance().getFilesDir().getAbsolutePath() + "/edit_cache";
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Created lazily on the first call; getFilesDir needs the application instance to exist by
     * then.
     */
    public static EditCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new EditCacheManager();
        }
        return sInstance;
    }

    /**
     * Writes the bitmap as a uniquely named jpg and records its MD5 only if the write succeeded
     * and left a non-empty file. The File is returned either way, so callers must check it before
     * use.
     */
    public File saveOriginBitmap(Bitmap bitmap) {
        long start = System.currentTimeMillis();
        StringBuffer name = new StringBuffer("cache_origin_");
        // The date has one-second resolution, so a random suffix keeps saves in the same second apart.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

        name.append(simpleDateFormat.format(new Date())).append('_').append(UUID.randomUUID().toString()).append(".jpg");
        File file = new File(cacheDir + "/" + name.toString());
        if (BitmapUtils.saveBitmapToFile(bitmap, file.getAbsolutePath())) {
            if (file.exists() && file.length() > 0) {
                String hash = Md5Utils.fileMd5(file);
                putOriginHash(hash, file.getAbsolutePath());
            }
        }
        Logger.e("app", "cache time:" + (System.currentTimeMillis() - start));
        return file;
    }

    private void putOriginHash(String hash, String path) {
        originCache.put(path, hash);
    }

    /**
     * Uses the same naming as saveOriginBitmap; the path is recorded only when the write leaves a
     * non-empty file, so a failed save keeps any older entry for that key.
     */
    public void saveFilterBitmap(Bitmap bitmap, String url, String style) {
        StringBuffer name = new StringBuffer("cache_filter_");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

        name.append(simpleDateFormat.format(new Date())).append('_').append(UUID.randomUUID().toString()).append(".jpg");
        File file = new File(cacheDir + "/" + name.toString());
        if (BitmapUtils.saveBitmapToFile(bitmap, file.getAbsolutePath())) {
            if (file.exists() && file.length() > 0) {
                filterCache.put(url + style, file.getAbsolutePath());
            }
        }
    }

    /**
     * Only computes target paths in the cache directory, for example "clip.mp4" gives
     * edit_cache/clip.m4v and edit_cache/clip.m4a. Nothing is written here, and a missing or empty
     * source returns null.
     */
    public Pair<String, String> getConvertedVideoPaths(String origin) {
        File file = new File(origin);
        if (file.exists() && file.length() > 0) {
            String originName = file.getName();
            String videoName = originName.replace(".mp4", ".m4v");
            String audioName = originName.replace(".mp4", ".m4a");
            return new Pair<>(cacheDir + "/" + videoName, cacheDir + "/" + audioName);
        }
        return null;
    }

    /**
     * Returns the pair only while both recorded files still exist and are non-empty; otherwise it
     * returns null, even if an entry is present.
     */
    public Pair<File, File> getCachedVideoFiles(String path) {
        Pair<String, String> pair = videoCache.get(path);
        if (pair != null && !TextUtils.isEmpty(pair.first) && !TextUtils.isEmpty(pair.second)) {
            File videoFile = new File(pair.first);
            File audioFile = new File(pair.second);
            if (videoFile.exists() && videoFile.length() > 0 && audioFile.exists() && audioFile.length() > 0 ) {
                return new Pair<>(videoFile, audioFile);
            }
        }
        return null;
    }

    /**
     * Reuses a non-empty edit_cache output if one exists, for example "song.mp3" maps to
     * edit_cache/song.m4a; otherwise it runs the FFmpeg extract command and checks the output once
     * runCommands returns. Returns null for a missing or empty source, or when no non-empty output
     * appears.
     */
    public File convertToM4a(String path) {
        File file = new File(path);
        if (file.exists() && file.length() > 0) {
            String audioName = file.getName().replace(".mp3", ".m4a");
            File audioFile = new File(cacheDir + "/" + audioName);
            if (!audioFile.exists() || audioFile.length() <= 0) {
                FFmpegHelper helper = FFmpegHelper.getInstance();
                String[] command = helper.buildAudioExtractCommand(path, audioFile.getAbsolutePath());
                helper.runCommands(command);
                if (audioFile.exists() && audioFile.length() > 0) {
                    return audioFile;
                }
            } else {
                return audioFile;
            }
        }
        return null;
    }

    /**
     * Records the pair only when both output files exist and are non-empty, and returns whether it
     * did; output and both of its paths must be non-null.
     */
    public boolean putVideoCache(String path, Pair<String, String> output) {
        File videoFile = new File(output.first);
        File audioFile = new File(output.second);
        if (videoFile.exists() && videoFile.length() > 0 && audioFile.exists() && audioFile.length() > 0) {
            videoCache.put(path, output);
            return true;
        }
        return false;
    }

    public String getOriginHash(String path) {

        return originCache.get(path);
    }

    public File getFilterCacheFile(String url, String style) {
        // Returns the recorded File without checking that it still exists on disk.
        String filterPath = filterCache.get(url + style);
        if (filterPath != null) {
            return new File(filterPath);
        }
        return null;
    }

    /**
     * Deletion runs on the RxJava io scheduler, so this returns before it finishes;
     * LoggingSubscriber receives the result.
     */
    public void clearCache() {
        Observable.fromCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                return deleteCachedFiles();
            }

            public Boolean deleteCachedFiles() throws Exception {
                // originCache maps each file's path to its hash, so the paths are its keys.
                for (String file : originCache.keySet()) {
                    new File(file).delete();
                }

                for (String file : filterCache.values()) {
                    new File(file).delete();
                }

                for (Pair<String, String> pair : videoCache.values()) {
                    File video = new File(pair.first);
                    File audio = new File(pair.second);
                    video.delete();
                    audio.delete();
                }

                // The maps are cleared only after every delete has been attempted; delete results
                // are ignored, so an entry is dropped even when its file remains.
                originCache.clear();
                filterCache.clear();
                videoCache.clear();
                return true;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new LoggingSubscriber());
    }
}
