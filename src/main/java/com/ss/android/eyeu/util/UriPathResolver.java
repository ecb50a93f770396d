package com.ss.android.eyeu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images named either by a file path or by a content:// or file:// uri.
 */
public class UriPathResolver {

  /**
   * Decodes the image scaled to width x height; null when it cannot be read or decoded.
   */
  public static Bitmap loadBitmap(Context context, String path, int width, int height) {
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      // The bounds pass consumes the stream, so decode opens it again for the pixels.
      decode(context, path, options);
      // Halves while the decoded image stays at least the requested size, then scales exactly.
      options.inSampleSize = 1;
      // Integer halving. For example, 4000x3000 into 1000x750: 2 gives 2000x1500 and 4 gives
      // 1000x750; 8 would give 500 and stops, so 4 is used. A non-positive size skips sampling,
      // then createScaledBitmap throws, which gives null.
      while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
          && options.outHeight / (options.inSampleSize * 2) >= height) {
        options.inSampleSize *= 2;
      }
      options.inJustDecodeBounds = false;
      Bitmap bitmap = decode(context, path, options);
      // The result is exactly width x height; the aspect ratio is not kept.
      if (bitmap != null && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap can return the same bitmap, which must not be recycled.
        if (scaled != bitmap) {
          bitmap.recycle();
        }
        bitmap = scaled;
      }
      return bitmap;
    } catch (IOException | RuntimeException e) {
      e.printStackTrace();
      return null;
    }
  }

  private static Bitmap decode(Context context, String path, BitmapFactory.Options options)
      throws IOException {
    // Any other string, including other schemes, is opened as a file path.
    InputStream in = path.startsWith("content://") || path.startsWith("file://")
        ? context.getContentResolver().openInputStream(Uri.parse(path))
        : new FileInputStream(path);
    try {
      return BitmapFactory.decodeStream(in, null, options);
    } finally {
      in.close();
    }
  }
}
