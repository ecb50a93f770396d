/*
 * Loads images into ImageViews through the app's Glide request builder, with shared option
 * presets. For a local file, loadFileResized uses an existing frame file that FFmpegHelper finds
 * for that path. Without one, it loads the file itself and, if Glide fails, extracts a frame off
 * the main thread and loads that instead. Every load goes through loadImage, which drops null or
 * empty models and skips contexts whose Activity is finishing or destroyed.
 */
package com.ss.android.eyeu.image;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import com.ss.android.eyeu.edit.FFmpegHelper;
import com.ss.android.eyeu.event.EventReporter;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GlideUtils {
  /**
   * Built on the first call and returned as the same instance afterwards. It decodes to ARGB_8888
   * and caches both source and transformed data on disk.
   */
  private static RequestOptions defaultOptions;

  public static RequestOptions getDefaultOptions() {
    if (defaultOptions == null) {
      defaultOptions = new RequestOptions()
          .format(DecodeFormat.PREFER_ARGB_8888)
          .diskCacheStrategy(DiskCacheStrategy.ALL);
    }
    return defaultOptions;
  }

  /**
   * IMMEDIATE priority puts these loads ahead of lower-priority queued requests.
   */
  public static RequestOptions getImmediateOptions() {
    return RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
        .priority(Priority.IMMEDIATE);
  }

  /**
   * Only a BitmapDrawable yields a bitmap, the one it wraps. Any other type, and null, gives null.
   */
  @Nullable
  public static Bitmap drawableToBitmap(Drawable drawable) {
    if (drawable instanceof BitmapDrawable) {
      return ((BitmapDrawable) drawable).getBitmap();
    }
    return null;
  }

  public static void loadFile(Context context, File srcFile, final ImageView imageView,
      boolean noAnim) {
    // A width and height of 0 apply no size override, and the null listener means no callback.
    loadFileResized(context, srcFile, imageView, noAnim, 0, 0, null);
  }

  public static void loadFileResized(final Context context, final File srcFile,
      final ImageView imageView,
      boolean noAnim, final int width, final int height, final SimpleRequestListener<Drawable> listener) {
    // A missing or zero-length source file ends the call with nothing loaded and no listener
    // callback.
    if (srcFile == null || !srcFile.exists() || srcFile.length() == 0) {
      return;
    }

    // Looked up before any load, so an already extracted frame for this path skips the direct
    // attempt.
    File cache = FFmpegHelper.getInstance().getFrameFile(srcFile.getPath());
    RequestOptions options = getImmediateOptions();
    if (noAnim) {
      options = options.dontAnimate();
    }
    // The override applies when either dimension is nonzero and passes both values as given. For 0
    // and 0, Glide sizes the load from the view.
    if (width != 0 || height != 0) {
      options = options.override(width, height);
    }
    if (cache == null || !cache.exists() || cache.length() <= 0) {
      // A final copy is needed because options was reassigned above and the anonymous listener
      // below must capture it.
      final RequestOptions fallbackOptions = options;
      // Loads the file directly; if that fails, a frame is extracted and loaded instead.
      loadImage(context, srcFile, options, imageView, new SimpleRequestListener<Drawable>() {
        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
            DataSource dataSource,
            boolean isFirstResource) {
          if (listener != null) {
            listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
          }
          // Reported only when the source file itself decodes, not when a cached or extracted
          // frame is shown.
          EventReporter.onEvent("load_video_image", "type", "video_success_directly");
          // Returning false lets Glide set the drawable on the view as usual.
          return false;
        }

        @Override public boolean onLoadFailed(@Nullable final GlideException e, final Object model,
            final Target<Drawable> target, boolean isFirstResource) {
          // Extraction runs on the io scheduler and the result comes back on the main thread,
          // where Glide requires into() to be called.
          Observable.just(srcFile.getAbsolutePath())
              .map(new Func1<String, File>() {
                @Override public File call(final String path) {
                  return FFmpegHelper.getInstance().extractFrame(path);
                }
              })
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Action1<File>() {
                @Override public void call(File file) {
                  if (file != null) {
                    // The retry reuses the same options and gives the caller's listener to the
                    // second load, so the caller's events now come from the frame.
                    loadImage(context, file, fallbackOptions, imageView, listener);
                  } else if (listener != null) {
                    // With no frame, the caller gets the direct load's original failure, with its
                    // exception and target.
                    listener.onLoadFailed(e, model, target, isFirstResource);
                  }
                }
              }, new Action1<Throwable>() {
                @Override public void call(Throwable throwable) {
                  // Errors thrown during extraction end here in the log.
                  Log.e("GlideUtils", Log.getStackTraceString(throwable));
                }
              });
          // Returning false keeps Glide's own failure handling for this target while the fallback
          // runs asynchronously.
          return false;
        }
      });
    } else {
      // An existing frame is loaded directly, and the load event above is not reported on this
      // path.
      loadImage(context, cache, options, imageView, listener);
    }
  }

  public static void loadImage(Context context, Object model, RequestOptions options,
      ImageView imageView, RequestListener<Drawable> listener) {
    // A null model, an empty string model, or a context whose Activity is gone starts no request,
    // and the listener gets no callback.
    if (model == null || (model instanceof String && TextUtils.isEmpty(((String) model)))
        || !isContextAlive(context)) {
      return;
    }
    EyeuRequestBuilder request = EyeuGlide.withRequests(context)
        .loadObject(model)
        .apply(options)
        .listener(listener);
    request.into(imageView);
  }

  public static boolean isContextAlive(Context context) {
    Activity activity = getActivity(context);
    // A context with no Activity behind it, such as null or the Application, counts as alive.
    if (activity == null) {
      return true;
    }
    if (activity.isFinishing()) {
      return false;
    }
    // isDestroyed exists only from API 17, so older devices rely on the isFinishing check alone.
    // For example, on API 16 a non-finishing Activity returns true.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
  }

  private static Activity getActivity(Context context) {
    if (context == null) {
      return null;
    } else if (context instanceof Application) {
      // Application is tested before ContextWrapper because it is a ContextWrapper too. Unwrapping
      // it would reach its base context, never an Activity.
      return null;
    } else if (context instanceof Activity) {
      // This test must come before the ContextWrapper branch, since every Activity is also a
      // ContextWrapper.
      return (Activity) context;
    } else if (context instanceof ContextWrapper) {
      // Wrappers can nest, so this recurses through base contexts until it reaches an Activity, an
      // Application or a non-wrapper.
      return getActivity(((ContextWrapper) context).getBaseContext());
    }
    return null;
  }
}
