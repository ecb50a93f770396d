/*
 * Draws white boxes over tracked faces, scaling coordinates from the source frame size given to
 * setSourceSize up to the view's own size. When exactly one face is shown and setFaceAttribute
 * supplied a nonzero age, it writes a gender label and the age above that box. setFacePositions
 * smooths successive boxes while the face count stays the same, then requests a redraw.
 * setSourceSize and setFaceAttribute do not redraw, so their values show at the next draw.
 */
package com.ss.android.eyeu.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ss.android.eyeu.R;

public class FaceTrackingView extends View {
    private Paint borderPaint;
    private Paint textPaint;
    private int sourceWidth;
    private int sourceHeight;
    /**
     * Smoothed face boxes in source coordinates, rebuilt whenever the face count changes.
     */
    private RectF[] facePositions;
    CameraRenderer.FaceInfo attribute;

    public FaceTrackingView(Context context) {
        super(context);
        initPaints();
    }

    public FaceTrackingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public FaceTrackingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.face_border_width));

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.zi_size_3));
    }

    public void setSourceSize(int width, int height) {
        sourceWidth = width;
        sourceHeight = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int w = getWidth();
        final int h = getHeight();

        // Nothing is drawn until the source size is set and the view is laid out, which also rules
        // out dividing by zero.
        if (sourceHeight != 0
                && sourceWidth != 0
                && w != 0
                && h != 0
                ) {
            // For example, a 720x1280 source in a 1080x1920 view gives a scale of 1.5 on both
            // axes, so a box edge at left 100 is drawn at 150.
            float scaleX = ((float) w) / sourceWidth;
            float scaleY = ((float) h) / sourceHeight;

            if (facePositions != null && facePositions.length > 0) {
                for (RectF facePos : facePositions) {
                    canvas.drawRect(facePos.left * scaleX, facePos.top * scaleY, facePos.right * scaleX, facePos.bottom * scaleY, borderPaint);
                }

                if (attribute != null && facePositions.length == 1) {
                    // An age of 0 means no result. A genderValue of 0 picks the first label and
                    // any other value picks the second. The text baseline sits 10 px above the box
                    // top.
                    if (attribute.ageValue != 0)
                        canvas.drawText((attribute.genderValue == 0 ? "女 " : "男 ") + String.valueOf(attribute.ageValue), facePositions[0].left * scaleX, facePositions[0].top * scaleY - 10, textPaint);
                }
            }
        }
    }

    public void setFacePositions(Rect[] faceArray) {
        // A first call, a null array or a change in count copies the raw rects without smoothing.
        // Null yields an empty array, so no boxes are drawn.
        if (faceArray == null || facePositions == null || facePositions.length != faceArray.length) {
            facePositions = new RectF[faceArray == null ? 0 : faceArray.length];
            for (int i = 0; i < facePositions.length; i++) {
                facePositions[i] = new RectF(faceArray[i]);
            }
        } else {
            //取较为平滑的坐标值
            for (int i = 0; i < faceArray.length; i++) {
                Rect faceRect = faceArray[i];

                RectF facePos = facePositions[i];
                // Each edge keeps 70% of the old value and takes 30% of the new one, which damps
                // jitter at the cost of some lag. For example, old left 100 and new left 200 give
                // 130.
                facePos.left = facePos.left * 0.7f + faceRect.left * 0.3f;
                facePos.right = facePos.right * 0.7f + faceRect.right * 0.3f;
                facePos.top = facePos.top * 0.7f + faceRect.top * 0.3f;
                facePos.bottom = facePos.bottom * 0.7f + faceRect.bottom * 0.3f;
            }
        }

        invalidate();
    }

    public void setFaceAttribute(CameraRenderer.FaceInfo faceInfo) {
        // There is no invalidate here, so the label updates only on the next redraw, such as the
        // one the next setFacePositions call triggers.
        this.attribute = faceInfo;
    }

}
