/*
 * Draws a circular capture button and turns each click into either a timed recording or a plain
 * tap, and reports these through RecordButtonListener. For button types 0 and 2, a click starts a
 * linear ObjectAnimator that moves recordedMilliSeconds toward maxRecordMilliSecond. Each step
 * redraws a progress arc, and the animator's start and end callbacks set the recording flag, scale
 * the view and notify the listener. Other types only report onTap. An optional CountdownHelper can
 * run between the click and startRecording, and releaseRecording stops whichever of the two is
 * active.
 */
package com.ss.android.eyeu.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ss.android.eyeu.R;

public class RecordButton extends View implements Animatable {

    /**
     * Type 1 draws a solid ring and only reports taps, while types 0 and 2 draw a dashed ring and
     * record with a progress arc.
     */
    private static final int DEFAULT_BUTTON_TYPE = 1;

    private static final int DEFAULT_START_ANGLE = 270;
    /**
     * Default recording cap in milliseconds (5 s), which also sets the animator's full duration.
     */
    private final static int DEFAULT_MAX_DURATION = 5 * 1000;

    public interface RecordButtonListener {

        // record button is clicked
        void onClick();

        // record action starts
        void onRecordStart();

        // record action ends or is cancelled
        void onRecordEnd();

        // non-record button is tapped
        void onTap();
    }

    /**
     * When set, a click starts this countdown instead of recording at once, and setCountDownTimer
     * registers startRecording as its listener.
     */
    private CountdownHelper countDownTimer = null;

    private RecordButtonListener callback;

    // current state
    private boolean recording = false;

    /**
     * Elapsed recording time, written by the animator through setRecordedMilliSeconds and reset to
     * 0 when the animation ends or is cancelled.
     */
    private int recordedMilliSeconds = 0;

    // rotation angle: clock-wise, start at 270 degree
    private int startAngle = DEFAULT_START_ANGLE;
    /**
     * Degrees of the progress arc, recomputed in onDraw: at 2500 of 5000 ms it is 2500*360/5000 =
     * 180.
     */
    private int sweepAngle;

    private boolean touchEnabled = true;

    // parameters configurable by XML attributes
    private int buttonType;
    /**
     * The XML value is overwritten by onSizeChanged once the view is laid out.
     */
    private float radius;
    private float strokeWidth;
    private float shadowWidth;
    private float ringWidth;
    private int fillColor;
    private int strokeColor;
    private int dimColor;
    private int progressColor;
    private int maxRecordMilliSecond;

    /**
     * Rebuilt by setMaxRecordMilliSecond so that its end value and duration follow the new cap.
     */
    private ObjectAnimator animator;

    private Paint fillPaint;
    private Paint strokePaint;
    private Paint progressPaint;
    private Paint shadowPaint;

    /**
     * Reused for both the arc bounds and the inner rounded square, so onDraw allocates nothing
     * here.
     */
    private RectF arcBounds;
    /**
     * Built on the first draw and kept afterwards, so later radius changes leave the dash length
     * as first computed.
     */
    private DashPathEffect dashEffect;

    public RecordButton(Context context) {
        super(context);
        initAttributes(context, null);
        initPaints();
    }

    public RecordButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initPaints();
    }

    public RecordButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initPaints();
    }

    /**
     * Reads attributes by raw index 0 to 7, which follows the order they are declared in the
     * RecordButton styleable. Dimension defaults scale by scaledDensity, so 40 units at density 3
     * gives a 120 px radius. The TypedArray is recycled once every value is read.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecordButton);
        buttonType = typedArray.getInt(0, DEFAULT_BUTTON_TYPE);
        radius = typedArray.getDimension(1, 40 * getResources().getDisplayMetrics().scaledDensity);
        strokeWidth = typedArray.getDimension(2, 5 * getResources().getDisplayMetrics().scaledDensity);
        ringWidth = typedArray.getDimension(3, 8 * getResources().getDisplayMetrics().scaledDensity);
        fillColor = typedArray.getColor(4, Color.parseColor("#ff674b"));
        strokeColor = typedArray.getColor(5, Color.WHITE);
        progressColor = typedArray.getColor(6, Color.parseColor("#ff674b"));
        maxRecordMilliSecond = typedArray.getInt(7, DEFAULT_MAX_DURATION);
        typedArray.recycle();
    }

    /**
     * Must run after initAttributes, because the paints copy the parsed colours and widths. It
     * also builds the animator from maxRecordMilliSecond and routes clicks to handleClick.
     */
    private void initPaints() {
        dimColor = Color.parseColor("#e6e6e6");
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        // One pixel wider than the ring stroke, so the progress arc fully covers the ring beneath
        // it.
        progressPaint.setStrokeWidth(strokeWidth + 1);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.parseColor("#26000000"));
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowWidth = 1 * getResources().getDisplayMetrics().scaledDensity;
        // The shadow stroke is wider than the ring by shadowWidth, which leaves a thin dark edge
        // on both sides of the white ring.
        shadowPaint.setStrokeWidth(strokeWidth + shadowWidth);

        arcBounds = new RectF();

        animator = createAnimator();

        setOnClickListener(v -> handleClick());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int cx = getWidth() / 2;
        int cy = getHeight() / 2;

        // draw shadow for white border
        if ((strokeColor == Color.WHITE) && (buttonType == 1)) {
            canvas.drawCircle(cx, cy, radius + ringWidth, shadowPaint);
        }

        // While recording, the ring is dimmed to light grey so the coloured progress arc stands
        // out.
        strokePaint.setColor(recording ? dimColor : strokeColor);
        float effectiveRadius = radius + ringWidth;
        if (dashEffect == null) {
            // Splits the circumference into 100 equal pieces, giving 50 dashes and 50 gaps: an
            // effective radius of 48 px gives 301.6/100 ≈ 3.02 px each.
            float interval = (float) (effectiveRadius * Math.PI * 2) / 100.0f;
            dashEffect = new DashPathEffect(new float[] {interval, interval}, 0);
        }
        strokePaint.setPathEffect((buttonType == 0 || buttonType == 2) ? dashEffect : null);
        canvas.drawCircle(cx, cy, effectiveRadius, strokePaint);

        if ((buttonType == 0 || buttonType == 2) && recording) {
            // Integer math, multiplying before dividing, so the sweep grows from 0 to 360 as the
            // time reaches the cap.
            sweepAngle = (recordedMilliSeconds * 360) / maxRecordMilliSecond;
            // The arc lies on the same circle as the ring and runs clockwise from 270 degrees, the
            // top.
            arcBounds.set((cx - radius - ringWidth), (cy - radius - ringWidth), (cx + radius + ringWidth), (cy + radius + ringWidth));
            canvas.drawArc(arcBounds, startAngle, sweepAngle, false, progressPaint);

            // A square with side equal to radius, centred in the button and filled with fillColor,
            // drawn only while recording.
            arcBounds.set((cx - radius / 2), (cy - radius / 2), (cx + radius / 2), (cy + radius / 2));
            canvas.drawRoundRect(arcBounds, 5, 5, fillPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fits the ring into the width: half the width, minus the ring gap, minus half the widest
        // stroke. With w=200, ringWidth=24, strokeWidth=15 and shadowWidth=3 this gives
        // 100-24-9=67.
        radius = w / 2.0f - ringWidth - (strokeWidth + shadowWidth) / 2.0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, returns false without calling super, so no click reaches handleClick.
        return touchEnabled && super.onTouchEvent(event);
    }

    @Override
    public void start() {
        // Called from the animator's start callback; the recording flag gates cancelRecording and
        // the progress drawing.
        recording = true;
        animateScale(1.1f, 1.1f);
    }

    @Override
    public void stop() {
        recording = false;
        animateScale(1.0f, 1.0f);
    }

    @Override
    public boolean isRunning() {
        return recording;
    }

    private void animateScale(float sx, float sy) {
        animate().scaleX(sx).scaleY(sy).start();
    }

    private ObjectAnimator createAnimator() {
        // The property name makes ObjectAnimator call setRecordedMilliSeconds by reflection, which
        // is why that setter carries @Keep. The start value is whatever recordedMilliSeconds holds
        // when the animator is created.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "RecordedMilliSeconds", recordedMilliSeconds, maxRecordMilliSecond);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                start();
                if (callback != null) {
                    callback.onRecordStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                stop();
                // Resetting to 0 means the next run starts from an empty arc.
                setRecordedMilliSeconds(0);
                // onAnimationEnd is called by cancel() too
                if (callback != null) {
                    callback.onRecordEnd();
                }
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        // The duration equals the span still to run: with the defaults, 5000 ms for values 0 to
        // 5000, so the value rises one unit per millisecond.
        animator.setDuration(maxRecordMilliSecond - recordedMilliSeconds);
        return animator;
    }

    @Keep
    public void setRecordedMilliSeconds(int recordedMilliSeconds) {
        this.recordedMilliSeconds = recordedMilliSeconds;
        // Schedules a redraw from any thread so that onDraw picks up the new sweep angle.
        postInvalidate();
    }

    public int getRecordedMilliSeconds() {
        return recordedMilliSeconds;
    }

    public void setMaxRecordMilliSecond(int maxRecordMilliSecond) {
        this.maxRecordMilliSecond = maxRecordMilliSecond;
        this.animator = createAnimator();
    }

    public int getMaxRecordMilliSecond() {
        return this.maxRecordMilliSecond;
    }

    public void setButtonType(int type) {
        this.buttonType = type;
        postInvalidate();
    }

    /**
     * When needAbilityParams is true the colour argument is ignored and the ring is forced white,
     * which for type 1 also turns on the shadow.
     */
    public void setStrokeColor(int color, boolean needAbilityParams) {
        if (needAbilityParams) {
            this.strokeColor = Color.WHITE;
        } else {
            this.strokeColor = color;
        }
        postInvalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /**
     * Reports onClick first on every click, then toggles: an active recording is cancelled,
     * otherwise the countdown runs if one is set, else recording starts now.
     */
    public void handleClick() {
        if (callback != null) {
            callback.onClick();
        }
        if (recording)
            cancelRecording();
        else {
            if (countDownTimer != null) {
                countDownTimer.start();
            } else {
                startRecording();
            }
        }
    }

    public void startRecording() {
        // Types other than 0 and 2 never record and only report onTap.
        if ((buttonType == 0) || (buttonType == 2)) {
            animator.start();
        } else {
            if (callback != null) {
                callback.onTap();
            }
        }
    }

    public void cancelRecording() {
        if (((buttonType == 0) || (buttonType == 2)) && recording) {
            // cancel() also triggers onAnimationEnd, so the view shrinks back, the time resets to
            // 0 and onRecordEnd fires.
            animator.cancel();
        }
    }

    public void releaseRecording() {
        // stop a countdown still in progress, otherwise cancel the recording
        if ((countDownTimer != null) && !countDownTimer.isFinished()) {
            countDownTimer.stop();
        } else {
            cancelRecording();
        }
    }

    public void setCallback(final RecordButtonListener callback) {
        this.callback = callback;
    }

    public void setCountDownTimer(CountdownHelper countDownTimer) {
        this.countDownTimer = countDownTimer;
        if (this.countDownTimer != null) {
            // The countdown's listener goes through startRecording, so the button-type check there
            // still applies after a countdown.
            this.countDownTimer.setListener(this::startRecording);
        }
    }

    public CountdownHelper getCountDownTimer() {
        return countDownTimer;
    }
}
