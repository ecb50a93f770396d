/*
 * A horizontal ruler that the user drags to choose a rotation angle. Touch moves change a pixel
 * offset and report each step to an optional ScrollingListener. onDraw turns the offset into tick
 * marks, with a long labelled tick every ten degrees, alpha fading toward both edges, and a fixed
 * indicator bitmap at the center. One tick spacing is two degrees throughout, so angles and
 * offsets convert at lineSpacing / 2 pixels per degree.
 */
package com.ss.android.eyeu.edit.crop.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.DensityUtils;

public class HorizontalProgressWheelView extends View {
  public interface ScrollingListener {
    void onScrollStart();

    void onScroll(float degree, float offset);

    void onScrollEnd();
  }

  private Paint paint;
  private int lineHeight;
  private int longLineHeight;
  private int textSize;
  private int lineSpacing;
  private int bottomMargin;

  /**
   * Reused on every draw and refilled in onDraw; setPaintAlpha reads the bounds from the current
   * draw.
   */
  private final Rect clipBounds = new Rect();

  private Bitmap indicatorBitmap;
  private int indicatorWidth;
  private int indicatorHeight;

  /**
   * Distance in pixels from the view center back to the zero tick: zeroX = centerX - offset.
   */
  private float offset;
  private boolean scrolling;
  private float lastTouchX;
  private ScrollingListener scrollListener;

  public HorizontalProgressWheelView(Context context) {
    this(context, null);
  }

  public HorizontalProgressWheelView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HorizontalProgressWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public HorizontalProgressWheelView(Context context, AttributeSet attrs, int defStyleAttr,
                                     int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  public void setScrollingListener(ScrollingListener scrollListener) {
    this.scrollListener = scrollListener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        handleDown(event);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        handleUp();
        break;
      case MotionEvent.ACTION_MOVE:
        handleMove(event);
        break;
    }
    // Always returning true keeps this view receiving the move and up events that follow a down.
    return true;
  }

  public void setPaintAlpha(int x) {
    // Alpha fades linearly over the outer quarter on each side. With right = 400, x = 50 gives
    // 50/100*255 = 127 and x = 350 gives 127 too, while x from 100 to 300 stays at 255.
    if (x < clipBounds.right / 4) {
      paint.setAlpha((int) (x / (float) (clipBounds.right / 4) * 255));
    } else if (x > clipBounds.right * 3 / 4) {
      paint.setAlpha(
          (int) ((clipBounds.right - x) / (float) (clipBounds.right / 4) * 255));
    } else {
      paint.setAlpha(255);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    canvas.getClipBounds(clipBounds);
    int lineCount = clipBounds.width() / lineSpacing;
    int zeroX = (int) (clipBounds.centerX() - offset);
    Logger2.log("EP_HProgressWheel", "zeroX = " + zeroX);
    paint.setColor(getResources().getColor(R.color.editor_crop_size_unselected));
    int x = 0;
    // Picks the first tick at or right of the left edge that lies a whole number of spacings from
    // zeroX. With lineSpacing 10, zeroX -25 gives x = 10 - 25 % 10 = 5, and zeroX 37 gives x = 7.
    if (zeroX <= 0) {
      x = (lineSpacing - (x - zeroX) % lineSpacing);
    } else {
      x = zeroX % lineSpacing;
    }
    // The tick's angle comes from its distance to the zero tick; x - zeroX = 30 with spacing 10
    // gives 6 degrees.
    int value = distanceToAngle(x - zeroX);
    Logger2.log("EP_HProgressWheel", "x = " + x + ";value = " + value);
    while (x <= clipBounds.right) {
      setPaintAlpha(x);
      // Tick distances are whole spacings, so values are even and every fifth tick is a multiple
      // of ten that gets a long line and a label.
      if (value % 10 == 0) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(x, clipBounds.height() - bottomMargin - longLineHeight, x,
            clipBounds.height() - bottomMargin, paint);
        // The text is filled, so the style is switched for the label and switched back to STROKE
        // before each line.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        canvas.drawText(value + "", labelX(value, x), clipBounds.top + textSize, paint);
      } else {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(x, clipBounds.height() - bottomMargin - lineHeight, x,
            clipBounds.height() - bottomMargin, paint);
      }
      x += lineSpacing;
      value = distanceToAngle(x - zeroX);
    }

    // The indicator is centered horizontally and sits on the bottom of the clip bounds, while the
    // ticks scroll beneath it.
    float indicatorX = (clipBounds.right - indicatorWidth) / 2f;
    canvas.drawBitmap(indicatorBitmap, indicatorX, clipBounds.bottom - indicatorHeight, null);
  }

  /**
   * Moves the label left of its tick by a fraction of the spacing, and further for negative
   * values, whose text also carries a minus sign.
   */
  private float labelX(int value, int x) {
    if (value == 0) {
      return x - lineSpacing / 3;
    } else if (value > 0) {
      return x - lineSpacing * 2 / 3;
    }
    return x - lineSpacing * 4 / 3;
  }

  private void handleDown(MotionEvent event) {
    lastTouchX = event.getX();
  }

  private void handleUp() {
    if (scrollListener != null) {
      scrolling = false;
      scrollListener.onScrollEnd();
    }
  }

  private void handleMove(MotionEvent event) {
    // Measured from the previous event. Moves of zero are ignored, so onScrollStart fires only
    // after real movement.
    float distance = event.getX() - lastTouchX;
    if (distance == 0) {
      return;
    }

    if (!scrolling) {
      scrolling = true;

      if (scrollListener != null) {
        scrollListener.onScrollStart();
      }
    }

    handleScroll(event, distance);
  }

  private void handleScroll(MotionEvent event, float distance) {
    // The offset shrinks as the finger moves right, so the ticks follow the finger. The reported
    // change is -distance / lineSpacing * 2 degrees; dragging 15 px right with spacing 10 reports
    // -3.
    offset -= distance;
    postInvalidate();
    lastTouchX = event.getX();

    if (scrollListener != null) {
      scrollListener.onScroll(-distance / lineSpacing * 2, offset);
    }
  }

  public void rotateByStep() {
    // 45 spacings equal 90 degrees of rotation.
    offset += lineSpacing * 45;
    invalidate();
  }

  public void setCurrentAngle(float angle) {
    // Inverse of the two-degrees-per-spacing rule: angle 30 with spacing 10 gives an offset of
    // 150. postInvalidate can also be called from a thread other than the UI thread.
    offset = lineSpacing * angle / 2f;
    postInvalidate();
  }

  public void resetOffset() {
    offset = 0.0f;
    invalidate();
  }

  private void init() {
    lineHeight = getContext().getResources()
        .getDimensionPixelSize(R.dimen.height_horizontal_wheel_progress_line);
    longLineHeight = getContext().getResources()
        .getDimensionPixelSize(R.dimen.height_horizontal_wheel_progress_line_large);
    // One spacing is the gap plus the width of a line, matching the stroke width set below.
    lineSpacing =
        getContext().getResources().getDimensionPixelSize(R.dimen.margin_horizontal_wheel_progress_line)
            + getContext().getResources().getDimensionPixelSize(R.dimen.width_horizontal_wheel_progress_line);
    bottomMargin = DensityUtils.dpToPx(getContext(), 15f);
    textSize =
        getContext().getResources().getDimensionPixelSize(R.dimen.crop_wheel_text_size);

    // Decoded once here; onDraw only reads its cached size.
    indicatorBitmap =
        BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_crop_angle);
    indicatorWidth = indicatorBitmap.getWidth();
    indicatorHeight = indicatorBitmap.getHeight();

    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(
        getContext().getResources().getDimensionPixelSize(R.dimen.width_horizontal_wheel_progress_line));
  }

  /**
   * Maps a horizontal distance to an angle in degrees, wrapped into the range around zero.
   */
  public int distanceToAngle(int width) {
    Logger2.log("EP_HProgressWheel", "width = " + width);
    // 180 spacings make 360 degrees. The distance is wrapped into one turn, and angles of 180 or
    // more become negative. With spacing 10, width 2000 gives 2000 % 1800 = 200, which is 40
    // degrees, and width 1500 gives 300 degrees, which becomes -60.
    int totalWidth = lineSpacing * 180;
    // Java's % keeps the sign of the dividend, so whole turns in either direction give 0 before
    // the sign split below.
    if (width % totalWidth == 0) return 0;
    if (width > 0) {
      int diff = width % totalWidth;
      int angle = diff * 2 / lineSpacing;
      if (angle >= 180) {
        angle = angle - 360;
      }
      return angle;
    }

    // The negation applies before %, so width -1500 gives 1500 * 2 / 10 = 300, which is then
    // returned as 60, and width -500 gives -100.
    int diff = -width % totalWidth * 2 / lineSpacing;
    if (diff >= 180) {
      return 360 - diff;
    }
    return -diff;
  }
}
