/*
 * Produces face-changed versions of one chosen image, one per effect name, serving them from
 * FaceChangeCache when present and otherwise fetching them from the art-effect API. setImagePath
 * must be called first, since changeFace and getCachedFile use imageFile's path as the cache key
 * for the image's MD5. Results of changeFace are saved back into the cache under the MD5 plus the
 * effect name. loadSingleFile later copies such a saved file to a share path and memoizes the copy
 * per name. The cachedBitmap and uploadedMd5s fields keep state across calls, so repeat decodes
 * reuse memory and repeat requests for an uploaded image can send only its MD5.
 */
package com.ss.android.eyeu.faceChange;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.mime.MultipartTypedOutput;
import com.bytedance.retrofit2.mime.TypedFile;
import com.bytedance.retrofit2.mime.TypedInput;
import com.ss.android.eyeu.api.ApiFactory;
import com.ss.android.eyeu.base.mvp.BaseFragment;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.faceChange.cache.FaceChangeCache;
import com.ss.android.eyeu.share.util.FileCopyUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FaceChangePresenter extends BaseFragment {

  private static final String TAG = FaceChangePresenter.class.getSimpleName();

  private Activity activity;
  private FaceChangeScreen screen;
  private File imageFile;

  /**
   * Last decoded bitmap, offered to the next decode as inBitmap.
   */
  private Bitmap cachedBitmap;
  private ArrayMap<String, File> fileCache;
  /**
   * MD5s whose file upload succeeded in this presenter; they let changeFace ask the server by MD5
   * instead of uploading again.
   */
  private HashSet<String> uploadedMd5s;

  public FaceChangePresenter(Activity activity, FaceChangeScreen screen) {
    fileCache = new ArrayMap<>();
    this.activity = activity;
    this.screen = screen;
    uploadedMd5s = new HashSet<>();
  }

  public void setImagePath(String imagePath) {
    this.imageFile = new File(imagePath);
  }

  /**
   * Emits (bitmap, code): code 0 with the decoded effect on success, 454 or 455 from the server,
   * and 454 also for any thrown error. It emits null when there is no network or the server
   * answers another failure code. The callable runs on the io scheduler.
   */
  public Observable<Pair<Bitmap, Integer>> changeFace(final String fileName) {
    return Observable.fromCallable(new Callable<Pair<Bitmap, Integer>>() {
      @Override
      public Pair<Bitmap, Integer> call() throws Exception {
        // The cache maps the image path to its MD5, so the file is hashed only once per path while
        // the cache instance lives.
        String md5 = FaceChangeCache.getInstance().getPathByMd5(imageFile.getAbsolutePath());

        if (TextUtils.isEmpty(md5)) {
          md5 = com.bytedance.article.common.utility.Md5Utils.fileMd5(imageFile);
          FaceChangeCache.getInstance().putMd5Path(md5, imageFile.getAbsolutePath());
        }

        File cached = FaceChangeCache.getInstance().getCachedFile(md5, fileName);
        // A cache entry counts only if its file still exists and is non-empty; otherwise the
        // effect is fetched again.
        if (cached == null || !cached.exists() || cached.length() <= 0) {
          if (NetworkUtils.isNetworkAvailable(activity)) {
            // Status codes 454 and 455 are passed on to the caller as the result code.
            try {
              SsResponse<TypedInput> response;
              // With an MD5 already uploaded, a lighter request sends only the MD5. Any failure
              // code other than 454 or 455 falls through to the full upload below.
              if (uploadedMd5s.contains(md5)) {
                MultipartTypedOutput request = new MultipartTypedOutput();
                response = ApiFactory.getArtEffectApi().changeFaceFromMd5(fileName, md5, request).execute();
                if (response.isSuccessful()) {
                  Bitmap result = decodeBitmap(response.body().in());
                  if (result != null) {
                    FaceChangeCache.getInstance().saveBitmap(result, md5, fileName);
                  }

                  return new Pair<Bitmap, Integer>(result, 0);
                } else if (response.code() == 454) {
                  return new Pair<Bitmap, Integer>(null, 454);
                } else if (response.code() == 455) {
                  return new Pair<Bitmap, Integer>(null, 455);
                }
              }

              MultipartTypedOutput request = new MultipartTypedOutput();
              request.addPart("image", new TypedFile("image/*",
                  imageFile));
              response = ApiFactory.getArtEffectApi().changeFaceFromFile(fileName, request).execute();
              if (response.isSuccessful()) {
                Bitmap result = decodeBitmap(response.body().in());
                if (result != null) {
                  FaceChangeCache.getInstance().saveBitmap(result, md5, fileName);
                  // The MD5 is marked uploaded only when the result decoded, so a failed decode
                  // makes the next call upload the file again.
                  uploadedMd5s.add(md5);
                }

                return new Pair<Bitmap, Integer>(result, 0);
              } else if (response.code() == 454) {
                return new Pair<Bitmap, Integer>(null, 454);
              } else if (response.code() == 455) {
                return new Pair<Bitmap, Integer>(null, 455);
              }
            } catch (Throwable throwable) {
              Logger.e(TAG, Log.getStackTraceString(throwable));
              return new Pair<>(null, 454);
            }
          } else {
            Logger.e(TAG, "no network.");
          }
        } else {
          // On a cache hit the file is decoded on the io thread, and the code is 0 even if
          // decoding yields a null bitmap.
          return new Pair<Bitmap, Integer>(BitmapFactory.decodeFile(cached.getAbsolutePath()), 0);
        }

        // Reached with no network, or when the upload answers a code other than success, 454 or
        // 455.
        return null;
      }
    }).subscribeOn(Schedulers.io());
  }

  // Reuses the memory of the previously decoded bitmap when there is one.
  private Bitmap decodeBitmap(InputStream stream) {
    // The whole body is read into memory first because decoding works from a byte array. If
    // decoding into the reused bitmap throws, for instance when its size or config does not fit,
    // decoding is retried without reuse. The result may be the same object as the previous one, so
    // a bitmap returned earlier can be overwritten by a later call. A null result clears the reuse
    // candidate.
    Bitmap result;
    byte[] data;
    try {
      data = readBytes(stream);
    } catch (IOException e) {
      Logger.e(TAG, Log.getStackTraceString(e));
      return null;
    }
    if (cachedBitmap != null) {
      try {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inBitmap = cachedBitmap;
        result = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        cachedBitmap = result;
        return result;
      } catch (Throwable throwable) {
        Logger.e(TAG, Log.getStackTraceString(throwable));
      }
    }

    result = BitmapFactory.decodeByteArray(data, 0, data.length);
    cachedBitmap = result;
    return result;
  }

  /**
   * Copies the stream until end-of-stream in reads of up to 8192 bytes; for example, 20000 bytes
   * take at least three reads. The stream is left open for the caller.
   */
  private static byte[] readBytes(InputStream stream) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    int n;
    while ((n = stream.read(buffer)) != -1) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }

  /**
   * Returns the saved effect file for the current image and effect name, or null when none has
   * been saved in this cache.
   */
  public File getCachedFile(String name) {
    String md5Path = FaceChangeCache.getInstance().getPathByMd5(imageFile.getAbsolutePath());
    return FaceChangeCache.getInstance().getCachedFile(md5Path, name);
  }

  /**
   * Emits a share-path copy of the saved effect file, or null when nothing is cached or the copy
   * came out empty. The work runs on io and the result arrives on the main thread.
   */
  public Observable<File> loadSingleFile(final String name) {
    return Observable.fromCallable(() -> {
      // Repeated calls for the same name reuse the first successful copy instead of copying again.
      File result = fileCache.get(name);
      if (result == null) {
        File cached = getCachedFile(name);
        if (cached != null) {
          result = new File(EyeUResourceUtils.createShareImagePath(activity, "eyeu_single_"));
          FileCopyUtils.copyFile(cached, result);
          // Success is judged from the copied file on disk, not from the copyFile call.
          if (result.exists() && result.length() > 0) {
            fileCache.put(name, result);
          } else {
            result = null;
          }
        }
      }

      return result;
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public void release() {
    // Drops the references to the bitmap, caches and activity. The presenter cannot be used after
    // this, since fileCache and uploadedMd5s become null.
    cachedBitmap = null;
    fileCache.clear();
    fileCache = null;
    uploadedMd5s = null;
    activity = null;
    screen = null;
  }
}
