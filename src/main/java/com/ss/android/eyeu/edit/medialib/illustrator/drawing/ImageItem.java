/*
 * Mutable record pairing a bitmap with its matrix, bounds and a scale that starts at 3.
 */
package com.ss.android.eyeu.edit.medialib.illustrator.drawing;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public class ImageItem {

    public Bitmap bitmap;


    public Matrix matrix;
    public float scale = 3.0f;

    public RectF bounds = new RectF();

}
