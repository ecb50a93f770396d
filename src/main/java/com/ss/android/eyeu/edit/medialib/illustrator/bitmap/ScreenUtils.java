package com.ss.android.eyeu.edit.medialib.illustrator.bitmap;

import android.content.Context;

/**
 * The editor's name for com.ss.android.eyeu.util.ScreenUtils, plus dp2px.
 */
public class ScreenUtils extends com.ss.android.eyeu.util.ScreenUtils {
  /**
   * Same result as DensityUtils.dip2px: dp times density, rounded.
   */
  public static int dp2px(Context context, float dp) {
    return DensityUtils.dp2px(context, dp);
  }
}
