/*
 * Produces art-filtered bitmaps for the fragment. uploadSource first saves the source bitmap into
 * the edit cache. requestStyle then waits briefly for that file and, on an io thread, looks for a
 * locally cached result keyed by the file's hash and the style. Failing that, it asks the
 * art-effect API: first by hash if this presenter already sent that source, otherwise by uploading
 * the file. Results are decoded, cached and returned as a pair of bitmap and status, where 415
 * marks failed face detection and null means no result. sourceReady, sourceFile and uploadedKeys
 * carry state between these steps.
 */
package com.ss.android.eyeu.edit.artfilter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.Pair;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.common.utility.Logger2;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.mime.MultipartTypedOutput;
import com.bytedance.retrofit2.mime.TypedFile;
import com.bytedance.retrofit2.mime.TypedInput;
import com.ss.android.eyeu.api.ApiFactory;
import com.ss.android.eyeu.base.mvp.BasePresenter;
import com.ss.android.eyeu.edit.cache.EditCacheManager;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.ScreenUtils;
import com.ss.android.eyeu.gallery.MediaInfoManager;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.model.MediaInfo;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Presenter class for art filter
 */

public class ArtFilterPresenter extends BasePresenter {

  private FragmentActivity activity;
  private ArtFilterScreen screen;

  /**
   * Last decoded result, passed as inBitmap so the next decode can reuse its memory.
   */
  private Bitmap reusableBitmap;
  /**
   * True only once uploadSource has saved a non-empty file; every new upload clears it first.
   */
  private boolean sourceReady;
  private boolean editMode;
  private File sourceFile;

  // image cache keys uploaded to server
  private HashSet<String> uploadedKeys;

  public ArtFilterPresenter(FragmentActivity activity, ArtFilterScreen screen, boolean editMode) {
    this.activity = activity;
    this.screen = screen;
    this.uploadedKeys = new HashSet<>();
    this.editMode = editMode;
  }

  /**
   * Returns a cold observable: nothing runs until it is subscribed, and then the work runs on an
   * io thread.
   */
  public Observable<Pair<Bitmap, Integer>> requestStyle(final String style_name) {
    return Observable.fromCallable(new Callable<Pair<Bitmap, Integer>>() {
      @Override
      public Pair<Bitmap, Integer> call() throws Exception {
        // wait until the source file has been saved
        int i = 0;
        // Polls at most five times, 500 ms apart. If the source is still not saved after about 2.5
        // s, it returns null and the fragment treats that as no network.
        while (!sourceReady) {
          if (i < 5) {
            Thread.sleep(500);
            i++;
          } else {
            return null;
          }
        }

        // The same hash names both the local cache file and the server-side copy.
        String key = EditCacheManager.getInstance().getOriginHash(sourceFile.getAbsolutePath());
        // check if using local cache
        File cacheFile = EditCacheManager.getInstance().getFilterCacheFile(key, style_name);
        // A non-empty cache file short-circuits the network and returns status 0.
        if (cacheFile != null && cacheFile.exists() && cacheFile.length() > 0) {
          Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
          return new Pair<>(bitmap, 0);
        }

        // make sure there is a network
        if (!NetworkUtils.isNetworkAvailable(activity)) {
          return null;
        }
        // trying md5 cache
        if (uploadedKeys.contains(key)) {
          // The hash path is tried only for sources this presenter uploaded. A thrown error, or a
          // failure other than 415, falls through to a full upload.
          try {
            // Empty body: the server finds the image by the hash in the call.
            MultipartTypedOutput params = new MultipartTypedOutput();
            SsResponse<TypedInput> response =
                ApiFactory.getArtEffectApi().artFilterFromMd5(style_name, key, params).execute();
            if (response.isSuccessful()) {
              Logger2.d("ArtFilterPresenter", "md cache success!");
              InputStream inputStream = response.body().in();
              Bitmap bitmap = decodeStream(inputStream);
              if (bitmap != null) {
                EditCacheManager.getInstance().saveFilterBitmap(bitmap, key, style_name);
              }
              return new Pair<>(bitmap, 0);
            } else if (response.code() == 415) { // face detection failed
              return new Pair<>(null, 415);
            }
          } catch (Throwable t) {
            Logger2.e("ArtFilterPresenter", Log.getStackTraceString(t));
          }
        }

        // Full upload of the saved source as the "image" part. Errors thrown by execute reach the
        // subscriber's error handler.
        MultipartTypedOutput params = new MultipartTypedOutput();
        params.addPart("image",
            new TypedFile("image/*", sourceFile));
        // upload the file through network
        SsResponse<TypedInput> response = ApiFactory.getArtEffectApi()
            .artFilterFromFile(style_name, params).execute();
        if (response.isSuccessful()) {
          Bitmap bitmap = decodeStream(response.body().in());
          if (bitmap != null) {
            EditCacheManager.getInstance().saveFilterBitmap(bitmap, key, style_name);
            // The key is recorded only after a successful decode, so later styles for this source
            // can use the hash path.
            uploadedKeys.add(key);
          }
          return new Pair<>(bitmap, 0);
        } else if (response.code() == 415) { // face detection failed
          return new Pair<>(null, 415);
        }
        // Any other failed response yields null.
        return null;
      }
    }).subscribeOn(Schedulers.io());
  }

  /**
   * Null until the source is saved. Whether the returned file exists is not checked here.
   */
  public File getStyleFile(String style) {
    if (!sourceReady) {
      return null;
    }

    String key = EditCacheManager.getInstance().getOriginHash(sourceFile.getAbsolutePath());
    return EditCacheManager.getInstance().getFilterCacheFile(key, style);
  }

  /**
   * Only saves the bitmap locally on an io thread; no request is sent. With a null bitmap,
   * sourceReady stays false, so requestStyle times out.
   */
  public void uploadSource(Bitmap original) {
    sourceReady = false;
    if (original != null) {
      Observable.just(original).map(new Func1<Bitmap, File>() {
        @Override
        public File call(Bitmap bitmap) {
          return EditCacheManager.getInstance().saveOriginBitmap(bitmap);
        }
      }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((file) -> {
        // An empty or missing file still replaces sourceFile but leaves sourceReady false.
        sourceFile = file;
        if (sourceFile == null || !sourceFile.exists() || sourceFile.length() <= 0) {
          return;
        }

        sourceReady = true;
        if (editMode) {
          // In edit mode the saved source becomes the thumbnail of the first list item.
          screen.setFirstItemUrl(sourceFile.getAbsolutePath());
        }
      }, (throable) -> Logger2.e("ArtFilterPresenter", Log.getStackTraceString(throable)));
    }
  }

  /**
   * style_name is handed to Glide as the load source and scaled to screen size. Success displays
   * the image and saves it as the source; failure makes the screen emit null on its back subject.
   * Media info for the same source is read on an io thread in parallel.
   */
  public void loadStyleImage(String style_name) {
      EyeuGlide.with(activity)
        .asBitmap()
        .load(style_name)
        .override(ScreenUtils.screenWidth, ScreenUtils.screenHeight)
        .into(new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
          screen.showOriginalBitmap(bitmap);
          uploadSource(bitmap);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable drawable) {
          screen.notifyLoadFailed();
        }
      });

    Observable.fromCallable(() -> MediaInfoManager.getInstance().getMediaInfo(activity, style_name, 1))
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((info) -> {
          if (info != null) {
            screen.setMediaInfo(info);
          }
    }, (throable) -> Logger2.e("ArtFilterPresenter", Log.getStackTraceString(throable)));
  }

  /**
   * Tries to decode into the reusable bitmap's memory. If that throws, it falls back to a plain
   * decode, which also becomes the new reusable bitmap.
   */
  private Bitmap decodeStream(InputStream inputStream) {
    if (reusableBitmap != null) {
      try {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inBitmap = reusableBitmap;
        reusableBitmap = BitmapFactory.decodeStream(inputStream, null, options);
        return reusableBitmap;
      } catch (Throwable throwable) {
        Logger2.e("ArtFilterPresenter", Log.getStackTraceString(throwable));
      }
    }

    reusableBitmap = BitmapFactory.decodeStream(inputStream);
    return reusableBitmap;
  }

  public void clearCache() {
    uploadedKeys.clear();
    reusableBitmap = null;
  }

  @Override
  public void onDestroy() {
    reusableBitmap = null;
    uploadedKeys = null;
    activity = null;
    screen = null;
  }
}
