/*
 * Multi-finger touches feed a pinch detector and a two-finger angle tracker, while single-finger
 * touches go to the parent crop view. Both gestures change the image through the TransImageView
 * transform methods, so the corner points and listeners update as the fingers move. The twisting
 * flag keeps a gesture in this class from the second finger's down until the last finger lifts.
 */
package com.ss.android.eyeu.edit.crop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Crop view with two-finger gestures: a pinch zooms about its focus, and a twist turns the image
 * about the middle of the two fingers while rotation is enabled. When the fingers lift the image
 * is moved back to cover the crop.
 */
public class GestureCropImageView extends CropImageView {

    private ScaleGestureDetector scaleDetector;
    private boolean rotateEnabled = true;
    private float lastAngle;
    private boolean twisting = false;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // onScale hands each step's factor to zoomWithinLimits. Returning true tells the detector
        // the factor was used, so the next factor is relative to this event.
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoomWithinLimits(detector.getScaleFactor(), detector.getFocusX(),
                                detector.getFocusY());
                        return true;
                    }
                });
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view, or a one-finger touch with no twist running, goes to the parent. Once a
        // second finger lands, twisting keeps the rest of the gesture here, even after one finger
        // lifts.
        if (!isEnabled() || event.getPointerCount() < 2 && !twisting) {
            return super.onTouchEvent(event);
        }
        // The detector sees every multi-finger event before the switch, so its span tracking stays
        // continuous.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                twisting = true;
                // The baseline is taken when a finger lands, so the first MOVE turns the image
                // only by the change since then.
                lastAngle = angleOf(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // angleOf reads pointer index 1, so moves with a single finger left are skipped.
                if (rotateEnabled && event.getPointerCount() > 1) {
                    float angle = angleOf(event);
                    // Only the change is applied: with lastAngle 10 and angle 25, the image turns
                    // 15 degrees about the midpoint of the two fingers.
                    rotateAround(angle - lastAngle, (event.getX(0) + event.getX(1)) / 2,
                            (event.getY(0) + event.getY(1)) / 2);
                    lastAngle = angle;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                twisting = false;
                // The UP is still passed to super, so the parent ends its own handling of the
                // touch.
                centerCropInImage();
                return super.onTouchEvent(event);
        }
        invalidate();
        return true;
    }

    /**
     * The angle of the line from pointer 0 to pointer 1, from -180 to 180. Screen y grows
     * downward, so a second finger straight below the first gives 90.
     */
    private static float angleOf(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
    }
}
