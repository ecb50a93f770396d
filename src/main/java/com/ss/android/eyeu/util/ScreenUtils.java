package com.ss.android.eyeu.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen sizes in pixels. screenWidth and screenHeight start from the system display metrics and
 * are refreshed from the window's display by init.
 */
public class ScreenUtils {
  /**
   * Read once at class load from the system resources. These can differ from the app window until
   * init runs.
   */
  public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
  public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

  public static void init(Context context) {
    // init overwrites the shared static fields for every reader.
    Point size = getScreenSize(context);
    screenWidth = size.x;
    screenHeight = size.y;
  }

  /**
   * The size apps can use, without the navigation bar.
   */
  public static Point getScreenSize(Context context) {
    Point size = new Point();
    getDisplay(context).getSize(size);
    return size;
  }

  public static int getScreenHeight(Context context) {
    return getScreenSize(context).y;
  }

  /**
   * The navigation bar as width and height: at the bottom it spans the screen width, at the side
   * the screen height; (0, 0) when there is none.
   */
  public static Point getNavigationBarSize(Context context) {
    Point appSize = getScreenSize(context);
    Point realSize = new Point();
    getDisplay(context).getRealSize(realSize);
    // Width is checked first: a side bar narrows the app width but leaves its height full.
    if (appSize.x < realSize.x) {
      return new Point(realSize.x - appSize.x, appSize.y);
    }
    if (appSize.y < realSize.y) {
      // For example, real 1080x2340 and app 1080x2214 give (1080, 126).
      return new Point(appSize.x, realSize.y - appSize.y);
    }
    return new Point();
  }

  private static Display getDisplay(Context context) {
    return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
  }
}
