/*
 * Static helpers that show short toasts and convert between dp, sp and pixels using the context's
 * display metrics. Several methods only forward to another one.
 */
package com.bytedance.article.common.utility;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Toast;

/**
 * Short toasts, dp/sp conversions and the screen size in pixels.
 */
public class ToastUtils2
{
  public static void showToast(Context context, String text)
  {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
  }

  public static void showToast(Context context, int resId)
  {
    // This overload takes the int as a string resource id, not as a number to print.
    Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
  }

  public static void showToastById(Context context, int resId)
  {
    showToast(context, resId);
  }

  public static void show(Context context, int resId)
  {
    showToast(context, resId);
  }

  public static float dip2Px(Context context, float dp)
  {
    // Multiplies by the density without rounding; for example, 16 dp at density 2.0 gives 32.0 px.
    return dp * context.getResources().getDisplayMetrics().density;
  }

  public static float dipToPx(Context context, float dp)
  {
    return dip2Px(context, dp);
  }

  public static float dpToPx(Context context, float dp)
  {
    return dip2Px(context, dp);
  }

  public static float pxToDp(Context context, float px)
  {
    // Inverse of dip2Px: 32 px at density 2.0 gives 16.0 dp.
    return px / context.getResources().getDisplayMetrics().density;
  }

  public static float spToPx(Context context, float sp)
  {
    // Goes through applyDimension with the SP unit, so the user's font scale affects the result,
    // unlike dip2Px.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
  }

  public static int getScreenWidth(Context context)
  {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  public static int getScreenHeight(Context context)
  {
    return context.getResources().getDisplayMetrics().heightPixels;
  }
}
