/*
 * Pads a bitmap onto a white square canvas whose side is the larger of its width and height,
 * centring it. A null input gives null.
 */
package com.ss.android.eyeu.faceChange;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public class BitmapUtils {

  public static Bitmap padToSquare(Bitmap source) {
    Bitmap result = null;

    if (source != null) {
      // For example, a 300x200 source gives a 300x300 square, and the source is drawn at offset
      // (0, 50).
      int width = source.getWidth() > source.getHeight() ? source.getWidth() : source.getHeight();
      Bitmap square = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(square);
      canvas.drawColor(Color.WHITE);
      // If drawing fails with an exception, the source bitmap is returned unchanged.
      result = source;
      try {
        try {
          canvas.drawBitmap(source, (square.getWidth() - source.getWidth()) / 2,
              (square.getHeight() - source.getHeight()) / 2, null);
          result = square;
        } catch (Exception e) {
          e.printStackTrace();
        }
      } catch (Throwable throwable) {
        // Only a Throwable that is not an Exception reaches here, and the square is still returned
        // in that case.
        result = square;
      }
    }

    return result;
  }
}
