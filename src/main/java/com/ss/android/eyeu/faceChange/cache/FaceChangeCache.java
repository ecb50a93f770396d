/*
 * A process-wide singleton that keeps, in memory, each image path's MD5 and the on-disk files of
 * saved effect bitmaps, and tracks one share-image path at a time. Files live in a
 * face_change_cache folder under the app's files directory, created when the instance is first
 * built, while both maps last only as long as the instance. clear deletes the recorded files and
 * empties the maps on the io scheduler.
 */
package com.ss.android.eyeu.faceChange.cache;

import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.BitmapUtils;
import com.ss.android.eyeu.subscription.LoggingSubscriber;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

public class FaceChangeCache {

  private static final String TAG = FaceChangeCache.class.getSimpleName();
  private static FaceChangeCache instance;

  private String cacheDir;
  private String singleFilePath;

  /**
   * Keyed by putMd5Path's second argument, which FaceChangePresenter passes as the image path, so
   * the values are MD5s.
   */
  private ArrayMap<String, String> pathByMd5;
  /**
   * Keyed by the MD5 and effect name concatenated, with the saved file's absolute path as the
   * value.
   */
  private ArrayMap<String, String> cachedFilePaths;

  private FaceChangeCache() {
    ensureCacheDir();
    pathByMd5 = new ArrayMap<>();
    cachedFilePaths = new ArrayMap<>();
  }

  private void ensureCacheDir() {
    cacheDir = EyeUApplication.getInstance().getFilesDir().getAbsolutePath() + "/face_change_cache";
    File dir = new File(cacheDir);
    if (!dir.exists()) {
      dir.mkdirs();
    }
  }

  /**
   * Builds the instance lazily under a class lock, checking twice so that only the first caller
   * constructs it.
   */
  public static FaceChangeCache getInstance() {
    if (instance == null) {
      synchronized (FaceChangeCache.class) {
        if (instance == null) {
          instance = new FaceChangeCache();
        }
      }
    }

    return instance;
  }

  /**
   * Deletes the file at the previous single path, if there is one, then makes and returns a new
   * path from createShareImagePath.
   */
  public String renewSingleFile() {
    if (!TextUtils.isEmpty(singleFilePath)) {
      File f = new File(singleFilePath);
      if (f != null && f.exists()) {
        f.delete();
      }
    }
    singleFilePath = EyeUResourceUtils.createShareImagePath(EyeUApplication.getInstance(), "eyeu_single_");
    return singleFilePath;
  }

  public void putMd5Path(String path, String md5) {
    pathByMd5.put(md5, path);
  }

  public String getPathByMd5(String md5) {
    return pathByMd5.get(md5);
  }

  /**
   * Looks up prefix+suffix; for example, "abc" and "smile" give the key "abcsmile". Returns null
   * when nothing was saved under that key, and does not check that the file still exists.
   */
  public File getCachedFile(String prefix, String suffix) {
    String cached = cachedFilePaths.get(prefix + suffix);
    return cached != null ? new File(cached) : null;
  }

  public void saveBitmap(Bitmap bitmap, String prefix, String suffix) {
    StringBuffer stringBuffer = new StringBuffer("cache_filter_");
    // The date has one-second resolution, so a random suffix keeps saves in the same second apart.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
    String date = sdf.format(new Date());
    stringBuffer.append(date).append('_').append(UUID.randomUUID().toString()).append(".jpg");

    // Files are named cache_filter_<yyyyMMdd_HHmmss>_<uuid>.jpg inside the cache folder.
    File photoFile = new File(cacheDir + "/" + stringBuffer.toString());
    // The key is recorded only when saving reports success and the file is non-empty. A failed
    // save leaves any earlier entry for the key in place, while a successful one replaces it.
    if (BitmapUtils.saveBitmapToFile(bitmap, photoFile.getAbsolutePath()) &&
        photoFile.exists() && photoFile.length() > 0) {
      cachedFilePaths.put(prefix + suffix, photoFile.getAbsolutePath());
    }
  }

  public void clear() {
    // Runs off the calling thread, and the maps are emptied only after the deletions.
    Observable.fromCallable(new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        for (String path : pathByMd5.values()) {
          File f = new File(path);
          f.delete();
        }

        for (String path : cachedFilePaths.values()) {
          File f = new File(path);
          f.delete();
        }

        if (!TextUtils.isEmpty(singleFilePath)) {
          File f = new File(singleFilePath);
          if (f != null && f.exists()) {
            f.delete();
          }
        }

        pathByMd5.clear();
        cachedFilePaths.clear();
        return true;
      }
    }).subscribeOn(Schedulers.io()).subscribe(new LoggingSubscriber());
  }
}
