/*
 * Clips the image drawn by AppCompatImageView to a rounded rectangle or a circle chosen by an XML
 * attribute. After the image is drawn, a black round-rect shape is painted with DST_IN mode, which
 * keeps the image's pixels only where the shape covers them. onLayout sizes the shape and, for
 * circles, derives the corner radius from the smaller side.
 */
package com.ss.android.eyeu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ss.android.eyeu.R;

import java.util.Arrays;

public class ShapedImageView extends AppCompatImageView {

    private Shape shape;
    private Paint paint;

    // 0: none, 1: rounded rectangle, 2: circle
    private int shapeType = 0;
    private float cornerRadius = 0;

    public ShapedImageView(Context context) {
        super(context);
        init(null);
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ShapedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // A hardware layer gives the DST_IN blend in onDraw its own buffer to work on.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        if (null != attrs) {
            TypedArray typedArray =
                getContext().obtainStyledAttributes(attrs, R.styleable.ShapedImageView);
            shapeType = typedArray.getInt(0, 0);
            cornerRadius = typedArray.getDimension(1, 0);
            typedArray.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.BLACK);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The shape is built on the first layout with the radius known then, and later size
        // changes only resize it; for a 200 by 120 circle the radius is 60.
        if (changed) {
            switch (shapeType) {
                case 2:
                    cornerRadius = Math.min(getWidth(), getHeight()) / 2f;
                    break;
                default:
                    break;
            }

            if (null == shape) {
                float[] array = new float[8];
                Arrays.fill(array, cornerRadius);
                shape = new RoundRectShape(array, null, null);
            }
            shape.resize(getWidth(), getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to the saved count also undoes any extra saves left by super.onDraw.
        int count = canvas.getSaveCount();
        canvas.save();

        super.onDraw(canvas);
        // Type 0 leaves the image unclipped.
        switch (shapeType) {
            case 1:
            case 2:
                if (null != shape) {
                    shape.draw(canvas, paint);
                }
                break;
            default:
                break;
        }

        canvas.restoreToCount(count);
    }
}
