/*
 * FrameLayout that clips itself and its children to a rounded rectangle filling its bounds. The
 * bounds are updated on each layout. draw paints a white rounded shape into an offscreen layer,
 * then draws the normal content into a second layer composited with SRC_IN, so only pixels inside
 * the shape remain.
 */
package com.ss.android.eyeu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 区域圆角布局
 */
public class CornerView extends FrameLayout {
  private final RectF bounds = new RectF();
  /**
   * Starts at 10 dp; initPaints converts it to pixels, giving 30 px at density 3.
   */
  private float cornerRadius = 10f;
  private final Paint clearPaint = new Paint();
  private final Paint backgroundPaint = new Paint();
  
  public CornerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaints();
  }

  public CornerView(Context context) {
    super(context);
    initPaints();
  }
  
  private void initPaints() {
    clearPaint.setAntiAlias(true);
    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    backgroundPaint.setAntiAlias(true);
    backgroundPaint.setColor(0xFFFFFFFF);
    cornerRadius = cornerRadius * getResources().getDisplayMetrics().density;
  }

  /**
   * 按照给定值设置圆角半径
   */
  public void setCorner(float radius) {
    // Unlike the default, this value is used directly as pixels with no density scaling.
    cornerRadius = radius;
    invalidate();
  }
  
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    int width = getWidth();
    int height = getHeight();
    bounds.set(0, 0, width, height);
  }

  @Override
  public void draw(Canvas canvas) {
    // Uses the bounds set in onLayout; the white shape drawn here is the destination that the
    // SRC_IN layer below is masked against.
    canvas.saveLayer(bounds, backgroundPaint, Canvas.ALL_SAVE_FLAG);
    canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
    // SRC_IN keeps child pixels only where the rounded shape below already has coverage, which
    // cuts off the corners.
    canvas.saveLayer(bounds, clearPaint, Canvas.ALL_SAVE_FLAG);
    super.draw(canvas);
    canvas.restore();
  }
}
