/*
 * The view keeps its own copy of the image matrix and remaps the stored drawable points each time
 * the matrix is set. setImageDrawable clears the laid-out flag and requests layout. onLayout then
 * measures the padded size and calls onImageLaidOut, which records the unmapped corners and
 * centre. postTranslate, zoomWithinLimits and rotateAround post onto imageMatrix and pass it to
 * setImageMatrix, so the drawn image and the point arrays stay in step. The scale and rotate calls
 * then tell the listener the new values.
 */
package com.ss.android.eyeu.edit.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bytedance.common.utility.Logger2;

import java.util.Arrays;

/**
 * ImageView drawn through imageMatrix. imageCorners and imageOffset follow the matrix: the four
 * image corners (clockwise from top-left) and the image centre, in padding-relative view
 * coordinates. viewWidth and viewHeight are the size inside the padding. Once both a drawable and
 * a size are known, onImageLaidOut runs.
 */
public class TransImageView extends ImageView {

    /**
     * The transform methods change this matrix in place and then hand it to setImageMatrix.
     */
    protected final Matrix imageMatrix = new Matrix();
    /**
     * Holds x,y pairs for the four corners. It stays all zero until the first layout with a
     * drawable.
     */
    protected final float[] imageCorners = new float[8];
    protected final float[] imageOffset = new float[2];
    protected int viewWidth;
    protected int viewHeight;
    protected TransformImageListener transformListener;

    /**
     * These stay null until onImageLaidOut runs. Until then updateImagePoints does nothing.
     */
    private float[] initialImageCorners;
    private float[] initialImageCenter;
    /**
     * A scratch buffer shared by getCurrentScale, getCurrentAngle and logImageState. Each call
     * overwrites it.
     */
    private final float[] matrixValues = new float[9];
    /**
     * Cleared for each new drawable, so the next layout reads its size even when the view bounds
     * did not change.
     */
    private boolean imageLaidOut = false;

    public TransImageView(Context context) {
        this(context, null);
    }

    public TransImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Does not call init; subclasses call it from their own constructor once their fields exist.
     */
    public TransImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // With the MATRIX scale type, ImageView draws the drawable through the image matrix
        // instead of fitting it.
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        transformListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        imageLaidOut = false;
        // requestLayout leads to onLayout, where the new drawable's intrinsic size is read.
        requestLayout();
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        // The transform methods pass imageMatrix itself, so the self-copy is skipped.
        if (imageMatrix != matrix) {
            imageMatrix.set(matrix);
        }
        updateImagePoints();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A zero-size layout skips onImageLaidOut and leaves imageLaidOut false, so the next
        // layout pass tries again.
        if ((changed || !imageLaidOut) && getDrawable() != null) {
            viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            if (viewWidth > 0 && viewHeight > 0) {
                onImageLaidOut();
            }
        }
    }

    /**
     * Takes the drawable's corners and centre as the unmapped points.
     */
    public void onImageLaidOut() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // For a 400x300 drawable this gives corners (0,0), (400,0), (400,300), (0,300) and centre
        // (200,150).
        float w = drawable.getIntrinsicWidth();
        float h = drawable.getIntrinsicHeight();
        initialImageCorners = new float[]{0, 0, w, 0, w, h, 0, h};
        initialImageCenter = new float[]{w / 2, h / 2};
        imageLaidOut = true;
        // The matrix is not reset here, so a matrix set earlier applies at once to the new points.
        updateImagePoints();
    }

    public void postTranslate(float deltaX, float deltaY) {
        if (deltaX != 0 || deltaY != 0) {
            imageMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(imageMatrix);
        }
    }

    /**
     * Scales about (px, py) by deltaScale; the subclass keeps the result within its limits.
     */
    public void zoomWithinLimits(float deltaScale, float px, float py) {
        if (deltaScale != 0) {
            // A factor of 0 would collapse the image to a point, which is why it is skipped.
            imageMatrix.postScale(deltaScale, deltaScale, px, py);
            setImageMatrix(imageMatrix);
            if (transformListener != null) {
                transformListener.onScale(getCurrentScale());
            }
        }
    }

    public void rotateAround(float deltaAngle, float px, float py) {
        if (deltaAngle != 0) {
            // The angle is in degrees, clockwise on screen, about (px, py) in view coordinates.
            imageMatrix.postRotate(deltaAngle, px, py);
            setImageMatrix(imageMatrix);
            if (transformListener != null) {
                transformListener.onRotate(getCurrentAngle());
            }
        }
    }

    public float getCurrentScale() {
        imageMatrix.getValues(matrixValues);
        // This is the length of the matrix's first column, which a rotation leaves unchanged.
        // Scale 2 turned 90 degrees gives MSCALE_X 0 and MSKEW_Y 2, so the result is 2.
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    /**
     * Degrees clockwise, from -180 to 180.
     */
    public float getCurrentAngle() {
        imageMatrix.getValues(matrixValues);
        // After postRotate(30) at scale 1, MSKEW_X is -0.5 and MSCALE_X is about 0.866. atan2
        // gives -30, and the negation returns 30.
        return (float) -(Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X])
                * (180 / Math.PI));
    }

    public Bitmap getViewBitmap() {
        Drawable drawable = getDrawable();
        // Returns null for any drawable that is not a BitmapDrawable.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    protected void logImageState(String prefix, Matrix matrix) {
        matrix.getValues(matrixValues);
        // Arrays.toString runs before getCurrentScale refills the shared buffer, so the values
        // logged are the given matrix's. Scale and angle come from imageMatrix.
        Logger2.debug("EP_TransImageView", prefix + " matrix=" + Arrays.toString(matrixValues)
                + " scale=" + getCurrentScale() + " angle=" + getCurrentAngle());
    }

    private void updateImagePoints() {
        if (initialImageCorners != null) {
            // mapPoints(dst, src) writes the mapped coordinates into the fixed arrays in place.
            imageMatrix.mapPoints(imageCorners, initialImageCorners);
            imageMatrix.mapPoints(imageOffset, initialImageCenter);
        }
    }

    public interface TransformImageListener {
        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }
}
