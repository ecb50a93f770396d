/*
 * Tab strip whose indicator line has a fixed width, is centered under the current tab, and can be
 * raised above the bottom edge. drawIndicator reads the base class's current position, page
 * offset, tab container and paint. It places the line under the current tab, blends it toward the
 * next tab while the pager sits between pages, and then draws it.
 */
package com.ss.android.eyeu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bytedance.common.utility.DimenUtils;

/**
 * 支持自定义下划线宽度和其外边距的PagerSlidingTabStrip
 */
public class CustomPagerSlidingTabStrip extends PagerSlidingTabStrip {

  /**
   * Width in dp; 0 means the 14 dp default is used.
   */
  private int indicatorWidth = 0;
  /**
   * Distance in dp between the line's bottom and the view's bottom; 0 keeps the line on the edge.
   */
  private int underlineTopMargin = 0;

  public CustomPagerSlidingTabStrip(Context context) {
    super(context);
  }

  public CustomPagerSlidingTabStrip(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setIndicatorWidth(int indicatorWidth) {
    this.indicatorWidth = indicatorWidth;
  }

  public void setUnderLineTopMargin(int underLineTopMargin) {
    this.underlineTopMargin = underLineTopMargin;
  }

  @Override
  protected void drawIndicator(Canvas canvas) {
    final int height = getHeight();

    //定制下划线宽度为指定值，默认14dp
    int indicatorWidth = (this.indicatorWidth != 0) ? this.indicatorWidth : 14;
    // Example: 14 dp at density 3 gives 42 px.
    indicatorWidth = (int) DimenUtils.dpToPx(getContext(), indicatorWidth);

    //设置下划线外边距值，默认为0
    int underlineTopMargin = (this.underlineTopMargin != 0) ? this.underlineTopMargin : 0;
    underlineTopMargin = (int) DimenUtils.dpToPx(getContext(),underlineTopMargin);
    indicatorPaint.setColor(this.indicatorColor);

    //draw indicator line
    TextView currentTab = (TextView) tabsContainer.getChildAt(currentPosition);
    float lineLeft;
    float lineRight;

    currentTab.getPaint().getTextBounds(currentTab.getText().toString(), 0, currentTab
        .getText().length(), textBounds);

    // Half the space the line leaves inside the tab, which keeps it centered: a 100 px tab with a
    // 42 px line gives 29, so the line spans 29 to 71 px from the tab's left edge.
    int currentTabLeftPadding = (currentTab.getWidth() - indicatorWidth) / 2;

    lineLeft = currentTab.getLeft() + currentTabLeftPadding;
    lineRight = currentTab.getRight() - currentTabLeftPadding;


    // if there is an offset, start interpolating left and right coordinates between current and next tab
    if (positionOffset > 0f && currentPosition < tabCount - 1) {

      TextView nextTab = (TextView) tabsContainer.getChildAt(currentPosition + 1);

      nextTab.getPaint().getTextBounds(nextTab.getText().toString(), 0, nextTab
          .getText().length(), textBounds);

      int nextTabLeftPadding = (nextTab.getWidth() - indicatorWidth) / 2;

      final float nextTabLeft = nextTab.getLeft() + nextTabLeftPadding;
      final float nextTabRight = nextTab.getRight() - nextTabLeftPadding;

      // Linear blend by page offset: at 0.25, a left edge of 300 px here and 400 px in the next
      // tab gives 325 px.
      lineLeft = (positionOffset * nextTabLeft + (1f - positionOffset) * lineLeft);
      lineRight = (positionOffset * nextTabRight + (1f - positionOffset) * lineRight);
    }

    // The float drawRoundRect overload exists only from API 21, so older versions draw square
    // ends. A radius of twice the line height is large enough to round the ends fully.
    if (Build.VERSION.SDK_INT >= 21) {
      // The line is indicatorHeight pixels tall and ends underlineTopMargin pixels above the
      // bottom.
      canvas.drawRoundRect(lineLeft, height - indicatorHeight - underlineTopMargin, lineRight,
          height - underlineTopMargin, indicatorHeight * 2, indicatorHeight * 2, indicatorPaint);
    } else {
      canvas.drawRect(lineLeft, height - indicatorHeight - underlineTopMargin, lineRight,
          height -  underlineTopMargin, indicatorPaint);
    }
  }
}
