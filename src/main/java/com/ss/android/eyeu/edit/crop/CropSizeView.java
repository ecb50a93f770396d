/*
 * Draws the outline of one aspect-ratio option. Each constructor builds the paint, onMeasure
 * records the size and onDraw strokes a rectangle of that size. setSelected switches between the
 * selected and unselected color resources and asks for a redraw.
 */
package com.ss.android.eyeu.edit.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ss.android.eyeu.R;

public class CropSizeView extends View {

  private Paint paint;
  private int unselectedColor;
  private int selectedColor;
  private float strokeWidth;
  private int measuredWidth;
  private int measuredHeight;

  /**
   * View's own setSelected is not called; the color swap plus invalidate is what makes the next
   * onDraw show the new state.
   */
  @Override
  public void setSelected(boolean selected) {
    this.selected = selected;
    paint.setColor(this.selected ? selectedColor : unselectedColor);
    invalidate();
  }

  private boolean selected = false;

  public CropSizeView(Context context) {
    super(context);
    initPaint(context);
  }

  public CropSizeView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initPaint(context);
  }

  public CropSizeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaint(context);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Cached so that onDraw does not need to query the measured size again.
    measuredWidth = getMeasuredWidth();
    measuredHeight = getMeasuredHeight();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // From API 21 the rectangle is inset by the stroke width, with corner radii also equal to the
    // stroke width. At density 2 the stroke is 3 px, so a 100x60 view draws from (3,3) to (97,57).
    // Older versions draw a square-cornered rectangle on the view edges, where half of the
    // centered stroke falls outside the view.
    if (Build.VERSION.SDK_INT >= 21) {
      canvas.drawRoundRect(strokeWidth, strokeWidth,
          measuredWidth - strokeWidth, measuredHeight - strokeWidth, strokeWidth, strokeWidth,
          paint);
    } else {
      canvas.drawRect(0, 0, measuredWidth, measuredHeight, paint);
    }
  }

  private void initPaint(Context context) {
    unselectedColor = context.getResources().getColor(R.color.editor_crop_size_unselected);
    selectedColor = context.getResources().getColor(R.color.editor_orange);
    /**
     * Using Density independent pixels, so we always get the same border thickness
     */
    float density = context.getResources().getDisplayMetrics().density;
    // A stroke of 1.5 dp, for example 3 px at density 2.0.
    strokeWidth = density * 1.5f;
    paint = new Paint();
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(unselectedColor);
    paint.setStrokeWidth(strokeWidth);
    paint.setAntiAlias(true);
  }
}
