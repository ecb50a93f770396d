/*
 * Returns how far a RecyclerView has scrolled vertically as a fraction: offset divided by (range
 * minus extent), from 0 at the top to about 1 at the bottom.
 */
package com.ss.android.eyeu.util;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView 滚动工具类
 *
 */
public final class RecyclerScrollUtils {
  /**
   * 计算已滚动的比例
   */
  public static float getScrollProgress(RecyclerView recyclerView) {
    int currentScrollOffset = recyclerView.computeVerticalScrollOffset();
    int contentHeight = recyclerView.computeVerticalScrollExtent();
    int contentFullHeight = recyclerView.computeVerticalScrollRange();
    // When the content fits the view the divisor is 0; with offset 0 the float division yields
    // NaN.
    return (float) currentScrollOffset / (contentFullHeight - contentHeight);
  }
}
