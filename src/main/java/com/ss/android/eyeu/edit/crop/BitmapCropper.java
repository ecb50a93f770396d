/*
 * Renders the crop rectangle of a source bitmap into a new bitmap. The source is drawn through a
 * copy of the crop parameters' matrix, shifted so the crop rectangle's top-left becomes the new
 * bitmap's origin.
 */
package com.ss.android.eyeu.edit.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.ss.android.eyeu.edit.crop.view.CropParams;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.BitmapUtils;
import com.ss.android.eyeu.util.ImageMemoryHelper;

public class BitmapCropper {

  public static Bitmap cropBitmap(Context context, Bitmap crop, CropParams params, boolean recycle)
      throws Exception {
    // A missing bitmap or rectangle returns the input unchanged, so callers get the uncropped
    // image instead of an exception.
    if (crop == null || params == null || params.imageRect == null || params.cropRect == null)
      return crop;
    // Checked against the crop size before allocating, since an ARGB_8888 bitmap holds four bytes
    // per pixel.
    ImageMemoryHelper.checkMemory(context, (int) params.cropRect.width(), (int) params.cropRect.height());
    Bitmap origin = Bitmap.createBitmap((int) params.cropRect.width(),
        (int) params.cropRect.height(), Bitmap.Config.ARGB_8888);
    Matrix matrix = new Matrix(params.matrix);
    // Working on a copy leaves params.matrix untouched. With a crop left of 100 and top of 50, a
    // source point mapped to (100,50) lands at (0,0).
    matrix.postTranslate(-params.cropRect.left, -params.cropRect.top);
    Canvas canvas = new Canvas(origin);
    canvas.drawBitmap(crop, matrix, null);
    // The input is recycled only when asked for and only if it is not the bitmap being returned.
    if (recycle && crop != origin) {
      BitmapUtils.recycleBitmap(crop);
    }
    return origin;
  }
}
