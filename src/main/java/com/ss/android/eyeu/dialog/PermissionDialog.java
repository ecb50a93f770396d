package com.ss.android.eyeu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ss.android.eyeu.R;

/**
 * Tells the user that the page needs the camera, microphone and storage permissions; its button
 * runs the action listener, which asks for them or opens the system settings.
 */
public class PermissionDialog extends Dialog {
  private View.OnClickListener actionListener;

  public PermissionDialog(Activity activity) {
    super(activity);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // A window feature must be requested before any content is set, so this comes before
    // setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_permission);
    // Taps outside do not close it. The button or the back key must be used.
    setCanceledOnTouchOutside(false);
    findViewById(R.id.btn_permission).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Read on each click, so a listener set after show() is the one that runs.
        if (actionListener != null) {
          actionListener.onClick(v);
        }
      }
    });
  }

  public void setActionListener(View.OnClickListener listener) {
    actionListener = listener;
  }
}
