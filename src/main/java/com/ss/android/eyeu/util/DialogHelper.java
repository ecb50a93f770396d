package com.ss.android.eyeu.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.ss.android.eyeu.common.ui.DialogFactory;
import com.ss.android.eyeu.view.EyeuLoadingDialog;

/**
 * Shows and dismisses the app's blocking dialogs. Each show returns the dialog for a later
 * dismissDialog.
 */
public class DialogHelper {

  /**
   * The plain progress dialog, as BaseActivity shows it.
   */
  public static Dialog showProgressDialog(Context context) {
    ProgressDialog dialog = DialogFactory.createProgressDialog(context);
    // Only outside touches are stopped here; whether back cancels is left as DialogFactory set it.
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
    return dialog;
  }

  public static Dialog showLoadingDialog(Activity activity) {
    // A null message shows the animation with no text.
    return showLoadingDialog(activity, null);
  }

  /**
   * The animated loading dialog, with the message under the animation when there is one.
   */
  public static Dialog showLoadingDialog(Activity activity, String message) {
    EyeuLoadingDialog dialog = new EyeuLoadingDialog(activity, message);
    dialog.showOverActivity(activity);
    return dialog;
  }

  /**
   * Does nothing for a dialog that was never shown or is already gone.
   */
  public static void dismissDialog(Dialog dialog) {
    // null is accepted, so callers can pass a field that was never assigned.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }
}
