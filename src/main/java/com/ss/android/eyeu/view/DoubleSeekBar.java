/*
 * Horizontal slider whose filled part runs from the zero point of its range to the thumb, so a
 * range such as -50..50 fills either left or right of the middle. onSizeChanged lays out the
 * track, zero point and thumb from the current range and value. Touches move the thumb, turn its
 * center back into a value and notify the listener, while setProgress goes the other way. The
 * current value is drawn above the thumb, stays fully visible while touching, and fades out over
 * 500 ms once hideTextTask runs 3 s after the last change.
 */
package com.ss.android.eyeu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.article.common.utility.ToastUtils2;
import com.ss.android.eyeu.R;

public class DoubleSeekBar extends View {
  private int viewHeight;
  private int viewWidth;
  private int trackLeft;
  private int trackRight;
  private int trackTop;
  private int trackBottom;
  private int barThickness;
  /**
   * With minValue this gives a range of 0..100 until setRange is called.
   */
  private int maxValue = 100;
  private int minValue;
  private ProgressChangeListener seekListener;
  private Paint trackPaint;
  private Paint progressPaint;
  private Paint textPaint;
  /**
   * X of the value zero on the track, where the filled part starts.
   */
  private int progressX;
  /** 滑动点半径*/
  private int thumbHalfWidth, thumbHalfHeight;
  private int touchX;
  private int thumbTop, thumbBottom;
  private int cornerRadius;
  private int thumbLeft, thumbRight;
  private Drawable thumbDrawable;
  private int progress = 0;
  private RectF trackRect = new RectF();
  private Rect thumbRect = new Rect();
  private Rect textRect = new Rect();
  Paint.FontMetricsInt fontMetrics;
  private RectF progressRect = new RectF();
  /**
   * The full width across the thumb's vertical band; a touch down outside it is ignored. It is
   * created in onSizeChanged.
   */
  private RectF touchBounds;
  /**
   * Set by hideTextTask to start the fade; at -1 the elapsed time is large, so no fade runs.
   */
  private long lastShowTime = -1;
  private long currentTime = -1;
  /**
   * Runs 3 s after scheduleHide, marking the start of the fade and redrawing.
   */
  private Runnable hideTextTask = new Runnable() {
    @Override
    public void run() {
      lastShowTime = SystemClock.uptimeMillis();
      invalidate();
    }
  };
  /**
   * Keeps the value label fully opaque while a finger is down.
   */
  private boolean touching = false;

  public DoubleSeekBar(Context context) {
    super(context);
    initPaints(null);
  }

  public DoubleSeekBar(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initPaints(attrs);
  }

  public DoubleSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaints(attrs);

  }

  private void initPaints(AttributeSet attrs) {
    final int progressColor = Color.parseColor("#ff674b");
    final int disableColor = Color.parseColor("#e6e6e6");
    thumbDrawable = getResources().getDrawable(R.drawable.seek_bar_point);
    // Half sizes of the thumb image; the track is inset by the half width so the thumb center can
    // reach both ends.
    thumbHalfWidth = thumbDrawable.getIntrinsicWidth() / 2;
    thumbHalfHeight = thumbDrawable.getIntrinsicHeight() / 2;
    barThickness = (int) ToastUtils2.dpToPx(getContext(), 3);

    trackPaint = new Paint();
    trackPaint.setAntiAlias(true);
    trackPaint.setColor(disableColor);

    progressPaint = new Paint();
    progressPaint.setAntiAlias(true);
    progressPaint.setColor(progressColor);

    textPaint = new Paint();
    textPaint.setAntiAlias(true);
    textPaint.setColor(disableColor);
    textPaint.setTextSize(ToastUtils2.spToPx(getContext(), 12));
    textPaint.setTextAlign(Paint.Align.CENTER);
    fontMetrics = textPaint.getFontMetricsInt();


  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewWidth = w;
    viewHeight = h;
    // The track is vertically centered on the thumb, which sits at the bottom of the view.
    final int center = viewHeight - thumbHalfHeight;
    trackLeft = thumbHalfWidth;
    trackRight = viewWidth - thumbHalfWidth;
    trackTop = center - barThickness / 2;
    trackBottom = trackTop + barThickness;
    trackRect.set(trackLeft, trackTop, trackRight, trackBottom);
    // Each resize recomputes the zero point for the current range (0..100 unless setRange was called).
    setRange(minValue, maxValue);
    // Must run before touchBounds is built, because it fills thumbTop and thumbBottom through
    // updateThumbRect.
    setProgress(progress);
    touchBounds = new RectF(0, thumbTop, viewWidth,
            thumbBottom);
    // Radius equals the 3 dp bar thickness, enough for fully rounded track ends.
    cornerRadius = barThickness;
  }

  @Override
  protected void onAnimationEnd() {
    super.onAnimationEnd();
    scheduleHide();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);
    // thumbRight minus half the width is the thumb center; this branch fills from that center to
    // the zero point when the thumb is left of zero.
    if (thumbRight < progressX) {
      progressRect.set(thumbRight - thumbHalfWidth, trackTop, progressX, trackBottom);
      // When the range spans zero, the fill meets the middle of the track, so it gets square ends;
      // otherwise it starts at a track end and gets rounded ones.
      if (minValue < 0 && maxValue > 0) {
        canvas.drawRect(progressRect, progressPaint);
      } else {
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
      }
    }
    // Mirror case: the thumb is right of zero, so the fill runs from the zero point to the thumb
    // center.
    if (thumbLeft > progressX) {
      progressRect.set(progressX, trackTop, thumbLeft + thumbHalfWidth, trackBottom);
      if (minValue < 0 && maxValue > 0) {
        canvas.drawRect(progressRect, progressPaint);
      } else {
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
      }
    }
    thumbDrawable.setBounds(thumbRect);
    thumbDrawable.draw(canvas);
    // Baseline that vertically centers the text in textRect, using the font's top and bottom
    // metrics.
    final int baseline = (textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top)
            / 2;
    canvas.drawText(String.valueOf(progress), textRect.centerX(), baseline, textPaint);

    // The alpha chosen below takes effect on the text drawn in the next frame, since the text
    // above already used the previous value.
    currentTime = SystemClock.uptimeMillis();
    long check = currentTime - lastShowTime;
    // Within 500 ms of the fade start, alpha falls linearly (250 ms elapsed gives 127), and
    // another redraw is requested until the fade ends.
    if (check < 500) {
      final int fadeMaxTime = 500;
      textPaint.setAlpha((int) ((fadeMaxTime - check) / (float) fadeMaxTime * 255));
      invalidate();
    } else {
      textPaint.setAlpha(touching ? 255 : 0);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean handle = false;
    if (isEnabled()) {
      float x = event.getX();
      float y = event.getY();
      // A down counts only inside touchBounds; any move then counts, because Android sends moves
      // only to a view that consumed the down.
      if (event.getAction() == MotionEvent.ACTION_DOWN && touchBounds.contains(x, y)
              || event.getAction() == MotionEvent.ACTION_MOVE) {
        touchX = (int) x;
        updateThumbRect();
        invalidate();
        updateProgressFromThumb();
        touching = true;
        handle = true;
      } else if (event.getAction() == MotionEvent.ACTION_UP
              || event.getAction() == MotionEvent.ACTION_CANCEL) {
        touching = false;
      }
    }

    // Returns true only for handled down and move events; UP and CANCEL just clear touching.
    return handle;
  }

  public void setRange(int min, int max) {
    minValue = min;
    maxValue = max;
    if (minValue < 0 && maxValue > 0) {
      // Example: a range of -50..50 on a track from 20 to 220 puts zero at 50/100 of 200 plus 20,
      // which is 120.
      progressX = (int) ((0 - minValue) / (maxValue - minValue * 1f)
              * (trackRight - trackLeft) + trackLeft);
    } else {
      // A range that is entirely non-negative starts the fill at the left end; one that is
      // entirely non-positive starts it at the right end.
      if (minValue >= 0) {
        progressX = trackLeft;
      } else if (maxValue <= 0) {
        progressX = trackRight;
      }
    }
  }

  public void setTextColor(int color) {
    textPaint.setColor(color);
  }

  /**
   * Maps the value across the full view width, then clamps the thumb to the track ends and
   * notifies the listener with fromTouch false; returns this for chaining.
   */
  public DoubleSeekBar setProgress(int progress) {
    this.progress = progress;
    // Example: with 0..100 and a width of 400, the value 25 lands at x 100.
    touchX = (int) ((progress - minValue) / (maxValue - minValue * 1f) * viewWidth);
    updateThumbRect();
    notifyProgress(progress, false);
    return this;
  }

  private void updateProgressFromThumb() {
    // A thumb pinned to either end snaps to the exact minimum or maximum. Otherwise the center is
    // scaled: center 100 of width 200 in -50..50 gives -50 + 50 = 0.
    if (thumbLeft == 0) {
      progress = minValue;
    } else if (thumbRight == viewWidth) {
      progress = maxValue;
    } else {
      progress = minValue + (int) ((thumbRect.centerX() / (float) viewWidth) *
              (maxValue - minValue));
    }
    notifyProgress(progress, true);
  }

  /**
   * The hide timer restarts only when a listener is set.
   */
  private void notifyProgress(int progress, boolean fromTouch) {
    if (seekListener != null) {
      seekListener.onProgressChanged(progress, fromTouch);
      scheduleHide();
    }
  }

  /**
   * Removing the task first keeps only one pending, so the fade starts 3 s after the latest
   * change.
   */
  private void scheduleHide() {
    removeCallbacks(hideTextTask);
    postDelayed(hideTextTask, 3000);
  }

  /**
   * Centers the thumb on touchX at the bottom of the view and reserves the area above it, with the
   * same width, for the value label.
   */
  private void updateThumbRect() {
    thumbLeft = touchX - thumbHalfWidth;
    thumbRight = touchX + thumbHalfWidth;
    thumbTop = viewHeight - thumbHalfHeight * 2;
    thumbBottom = viewHeight;
    // Once the center reaches a track end, the thumb pins to the view edge;
    // updateProgressFromThumb detects this as thumbLeft 0 or thumbRight equal to the width.
    if (thumbRight - thumbHalfWidth <= trackLeft) {
      thumbLeft = 0;
      thumbRight = thumbLeft + thumbHalfWidth * 2;
    }
    if (thumbLeft + thumbHalfWidth >= trackRight) {
      thumbRight = viewWidth;
      thumbLeft = viewWidth - thumbHalfWidth * 2;
    }

    thumbRect.set(thumbLeft, thumbTop, thumbRight, thumbBottom);
    textRect.set(thumbLeft, 0, thumbRight, thumbTop);
  }

  public void setOnSeekProgressListener(ProgressChangeListener listener) {
    this.seekListener = listener;
  }

  /**
   * fromTouch is true for changes from dragging and false for setProgress.
   */
  public interface ProgressChangeListener {
    void onProgressChanged(int progress, boolean fromTouch);
  }
}
