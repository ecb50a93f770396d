/*
 * Mutable crop geometry. BitmapCropper reads imageRect, cropRect and matrix, and returns the input
 * unchanged if either rectangle is null.
 */
package com.ss.android.eyeu.edit.crop.view;

import android.graphics.Matrix;
import android.graphics.RectF;

public class CropParams {
  public RectF imageRect;
  public RectF cropRect;
  public RectF visibleRect;
  public Matrix matrix;
  public float scale;
  public float minScale;
  public double rotation;
  public float aspectRatio;
}
