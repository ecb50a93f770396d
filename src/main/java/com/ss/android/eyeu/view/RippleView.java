/*
 * Draws a filled circle that grows from a center set in XML until it covers the whole view, as a
 * ripple reveal. The radius field is a fraction from 0 to 1 of the view's diagonal. startRipple
 * either animates it over the configured duration through a custom property or jumps straight to
 * the end value, and each change redraws the view.
 */
package com.ss.android.eyeu.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

import com.ss.android.eyeu.R;

public class RippleView extends View {

    private Paint paint;
    private float centerX;
    private float centerY;
    private int duration;
    private float radius = 0;

    public RippleView(Context context) {
        super(context);
        init(context, null);
    }

    public RippleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RippleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes are read by index 0 to 3 of the RippleView styleable: center x, center y,
        // duration (200 ms by default) and color.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        centerX = array.getDimension(0, 0);
        centerY = array.getDimension(1, 0);
        duration = array.getInt(2, 200);
        // semi-transparent black by default
        int color = array.getColor(3, Color.argb(0x90, 0, 0, 0));
        array.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Called directly and through the animator's "Radius" property.
     */
    @Keep
    void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    float getRadius() {
        return radius;
    }

    void animateRipple(boolean open) {
        // The property wraps getRadius and setRadius, so each animation frame calls setRadius and
        // invalidates; opening runs from 0 to 1 and closing from 1 to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this,
                new Property<RippleView, Float>(Float.class, "Radius") {
                    @Override public Float get(RippleView view) {
                        return view.getRadius();
                    }

                    @Override public void set(RippleView view, Float value) {
                        view.setRadius(value);
                    }
                },
                new float[]{open ? 0f : 1f, open ? 1f : 0f});
        animator.setDuration(duration);
        animator.start();
    }

    @Override protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Nothing is drawn before layout or while the ripple is closed.
        if (w == 0 || h == 0) return;
        if (radius == 0) return;
        // Scaling by the diagonal lets radius 1 reach every corner from any center inside the
        // view, e.g. a 300 by 400 view gives 500.
        float r = (float)Math.sqrt(w * w + h * h);
        canvas.drawCircle(centerX, centerY, r * radius, paint);
    }

    // animate: run the radius animation; otherwise set the final radius directly
    public void startRipple(boolean open, boolean animate) {
        if (animate) animateRipple(open); else setRadius(open ? 1f : 0);
    }
}
