package com.ss.android.eyeu.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's progress dialog: a spinner with no text.
 */
public class LoadingDialog extends ProgressDialog {

  public LoadingDialog(Context context) {
    super(context);
  }

  /**
   * theme is a style resource for the dialog window.
   */
  public LoadingDialog(Context context, int theme) {
    super(context, theme);
  }
}
