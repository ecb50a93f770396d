package com.ss.android.eyeu.edit.medialib.illustrator.bitmap;

import android.app.Activity;

/**
 * Keeps the editors' screen sizes current: the window can change size while an activity is away
 * or when the soft keyboard comes and goes.
 */
public class IllustratorHelper {

  /**
   * Call this from each editor activity's onResume so the sizes are read again.
   */
  public static void onActivityResumed(Activity activity) {
    ScreenUtils.init(activity);
  }
}
