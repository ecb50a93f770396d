/*
 * An alert dialog configured entirely through its Builder, which collects the title, message,
 * button texts and listeners. onCreate reads those builder fields to fill in, show or hide the
 * views from alert_dialog, so builder changes made after the dialog is created don't reach it. One
 * click listener routes taps on the OK button, the cancel button and the outer container by view
 * id. The class implements the IAlertDialog and IAlertDialogBuilder interfaces, whose methods
 * delegate to the concrete setters. showDialog shows the dialog without focus first, so the host
 * Activity's system UI flags carry over.
 */
package com.ss.android.eyeu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.common.download.IAlertDialog;
import com.ss.android.common.download.IAlertDialogBuilder;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.DensityUtils;

public class CustomAlertDialog extends Dialog implements IAlertDialog {

  private TextView titleView;
  private TextView messageView;
  private TextView okButton;
  private TextView cancelButton;
  private LinearLayout textContainer;
  /**
   * Pixel margins computed in onCreate from 28dp, 14dp and 15dp. updateLayoutMargins relies on
   * them being set before it runs.
   */
  private int largeMarginPx;
  private int smallMarginPx;
  private int messageTopMarginPx;
  /**
   * Shared with the Builder; every setting applied in onCreate is read from it.
   */
  private Builder builder;
  private boolean showCancelButton = false;

  public CustomAlertDialog(@NonNull Builder builder) {
    super(builder.context);
    this.builder = builder;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    // Called before super.onCreate and setContentView, because window features can't be requested
    // once content has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.alert_dialog);
    Window window = getWindow();

    // Places the window at x 0 and y equal to the display height, sizes it wrap-content wide and
    // match-parent tall, then passes the attributes to onWindowAttributesChanged.
    WindowManager.LayoutParams params = window.getAttributes();
    params.x = 0;
    params.y = window.getWindowManager().getDefaultDisplay().getHeight();
    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    params.height = WindowManager.LayoutParams.MATCH_PARENT;
    onWindowAttributesChanged(params);

    window.setWindowAnimations(R.style.dialog_animstyle);
    window.setBackgroundDrawableResource(R.color.transparent);

    View container = findViewById(R.id.container);
    View innerContainer = findViewById(R.id.inner_container);
    cancelButton = (TextView) findViewById(R.id.btn_cancel);
    okButton = (TextView) findViewById(R.id.btn_ok);
    titleView = (TextView) findViewById(R.id.title);
    messageView = (TextView) findViewById(R.id.alert_message);
    textContainer = (LinearLayout) findViewById(R.id.layout_text);
    largeMarginPx = DensityUtils.dip2px(getContext(), 28.0f);
    smallMarginPx = DensityUtils.dip2px(getContext(), 14.0f);
    messageTopMarginPx = DensityUtils.dip2px(getContext(), 15.0f);

    // Dispatches by view id. OK runs the positive path, cancel runs the negative path, and a tap
    // on the outer container cancels the dialog, which fires any cancel listener.
    View.OnClickListener listener = new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (view.getId() == R.id.btn_ok) {
          onPositiveClicked(view);
        } else if (view.getId() == R.id.btn_cancel) {
          onNegativeClicked(view);
        } else if (view.getId() == R.id.container) {
          cancel();
        }
      }
    };
    // innerContainer's id matches no branch, so a tap inside the card is consumed there and never
    // reaches the container, which would cancel.
    innerContainer.setOnClickListener(listener);
    // The outer container cancels on tap only when the builder is cancelable; otherwise it gets no
    // listener.
    if (builder.cancelable) {
      container.setOnClickListener(listener);
    }
    container.setBackgroundColor(0);

    cancelButton.setOnClickListener(listener);
    okButton.setOnClickListener(listener);

    // A non-empty title shows the title view, gives the text block 28dp margins top and bottom,
    // and puts 15dp above the message. Without a title, the title view is hidden and those margins
    // shrink to 14dp and 0.
    if (!TextUtils.isEmpty(builder.title)) {
      titleView.setText(builder.title);
      updateLayoutMargins(true);
    } else {
      updateLayoutMargins(false);
    }

    if (showCancelButton) {
      cancelButton.setVisibility(View.VISIBLE);
    }

    // An empty or null message hides the message view instead of leaving blank space.
    if (!TextUtils.isEmpty(builder.message)) {
      messageView.setText(builder.message);
    } else {
      messageView.setVisibility(View.GONE);
    }

    // With no positive text, the OK button keeps the text from the layout.
    if (!TextUtils.isEmpty(builder.positiveText)) {
      okButton.setText(builder.positiveText);
    }

    // The cancel button appears only with a non-empty negative text. negativeButton stores an
    // empty string for a resource id of 0 or less, which hides the button here.
    if (!TextUtils.isEmpty(builder.negativeText)) {
      cancelButton.setVisibility(View.VISIBLE);
      cancelButton.setText(builder.negativeText);
    } else {
      cancelButton.setVisibility(View.GONE);
    }

    if (builder.dismissListener != null) {
      setOnDismissListener(builder.dismissListener);
    }
    // The same cancelable flag governs back-key cancel, touch-outside cancel and the container tap
    // wired above.
    setCancelable(builder.cancelable);
    setCanceledOnTouchOutside(builder.cancelable);
    if (builder.cancelListener != null) {
      setOnCancelListener(builder.cancelListener);
    }
  }

  /**
   * Sets the text block's top and bottom margins and the message's top margin, depending on
   * whether a title is shown. It needs the views and pixel values from onCreate, so it must run
   * after they are assigned.
   */
  private void updateLayoutMargins(boolean showTitle) {
    if (showTitle) {
      titleView.setVisibility(View.VISIBLE);
      LinearLayout.LayoutParams titleParams =
          (LinearLayout.LayoutParams) textContainer.getLayoutParams();

      titleParams.topMargin = largeMarginPx;
      titleParams.bottomMargin = largeMarginPx;

      textContainer.setLayoutParams(titleParams);

      LinearLayout.LayoutParams messageParams =
          (LinearLayout.LayoutParams) messageView.getLayoutParams();

      messageParams.topMargin = messageTopMarginPx;

      messageView.setLayoutParams(messageParams);
    } else {
      titleView.setVisibility(View.GONE);
      LinearLayout.LayoutParams titleParams =
          (LinearLayout.LayoutParams) textContainer.getLayoutParams();

      titleParams.topMargin = smallMarginPx;
      titleParams.bottomMargin = smallMarginPx;

      textContainer.setLayoutParams(titleParams);

      LinearLayout.LayoutParams messageParams =
          (LinearLayout.LayoutParams) messageView.getLayoutParams();

      messageParams.topMargin = 0;

      messageView.setLayoutParams(messageParams);
    }
  }

  /**
   * Dismisses only when autoDismiss is true, which is its default, then calls the positive
   * listener with which = 0.
   */
  private void onPositiveClicked(View v) {
    if (builder.autoDismiss) dismiss();
    if (builder.positiveListener != null) {
      builder.positiveListener.onClick(this, 0);
    }
  }

  /**
   * Always dismisses, then calls the negative listener with which = 1.
   */
  private void onNegativeClicked(View v) {
    dismiss();
    if (builder.negativeListener != null) {
      builder.negativeListener.onClick(this, 1);
    }
  }

  /**
   * Implements IAlertDialog's dissmiss by delegating to the standard Dialog.dismiss.
   */
  @Override public void dissmiss() {
    dismiss();
  }

  /**
   * Fluent builder. Each IAlertDialogBuilder override forwards to a concrete setter that returns
   * Builder, so both calling styles set the same fields.
   */
  public static class Builder implements IAlertDialogBuilder {
    private final Context context;
    private String message;
    /**
     * cancelable and autoDismiss both default to true.
     */
    private boolean cancelable = true;
    private boolean autoDismiss = true;
    private OnClickListener negativeListener;
    private OnClickListener positiveListener;
    private OnDismissListener dismissListener;
    private OnCancelListener cancelListener;

    private String title;
    private String positiveText;
    private String negativeText;

    public Builder(Context context) {
      this.context = context;
    }

    @Override public IAlertDialogBuilder setOnCancelListener(OnCancelListener listener) {
      return setCancelListener(listener);
    }

    @Override public IAlertDialogBuilder setTitle(@StringRes int titleId) {
      return setTitleRes(titleId);
    }

    @Override
    public IAlertDialogBuilder setPositiveButton(@StringRes int positiveButton,
        OnClickListener positiveListener) {
      return positiveButton(positiveButton, positiveListener);
    }

    @Override
    public IAlertDialogBuilder setNegativeButton(@StringRes int negativeButton,
        OnClickListener negativeListener) {
      return negativeButton(negativeButton, negativeListener);
    }

    @Override public IAlertDialogBuilder setMessage(String message) {
      return setMessageText(message);
    }

    @Override public IAlertDialog show() {
      return showDialog();
    }

    public Builder setTitleRes(@StringRes int titleId) {
      // The resource id is resolved to a string immediately through the builder's context.
      this.title = context.getString(titleId);
      return this;
    }

    public Builder setTitleText(String titleText) {
      this.title = titleText;
      return this;
    }

    public Builder setMessageText(String message) {
      this.message = message;
      return this;
    }

    public Builder positiveButton(@StringRes int positiveButtonTextId,
        OnClickListener onClickListener) {
      this.positiveText = context.getString(positiveButtonTextId);
      this.positiveListener = onClickListener;
      return this;
    }

    public Builder negativeButton(@StringRes int negativeButtonTextId,
        OnClickListener onClickListener) {
      // An id of 0 or less gives an empty negative text, which keeps the cancel button hidden
      // while the listener is still stored.
      if (negativeButtonTextId > 0) {
        this.negativeText = context.getString(negativeButtonTextId);
      } else {
        negativeText = "";
      }
      this.negativeListener = onClickListener;
      return this;
    }

    public Builder setCancelListener(OnCancelListener cancelListener) {
      this.cancelListener = cancelListener;
      return this;
    }

    /**
     * Builds the dialog without showing it, so the caller decides when to show it.
     */
    public CustomAlertDialog create() {
      return new CustomAlertDialog(this);
    }

    /**
     * Creates a new dialog on every call. For an Activity context, the dialog is shown
     * non-focusable, the Activity decor's system UI visibility is copied onto the dialog's decor,
     * and then the flag is cleared so the dialog can take focus. onCreate has already run inside
     * show(), so the dialog's views exist by the time its decor is read.
     */
    public CustomAlertDialog showDialog() {
      CustomAlertDialog customAlertDialog = new CustomAlertDialog(this);
      if (context instanceof Activity) {
        // 显示时暂不获取焦点，沿用 Activity 的系统 UI 状态
        Window window = ((Activity) context).getWindow();
          Window dialogwindow = customAlertDialog.getWindow();
          dialogwindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        customAlertDialog.show();

        customAlertDialog.getWindow().getDecorView()
            .setSystemUiVisibility(window.getDecorView().getSystemUiVisibility());
          customAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      } else {
          customAlertDialog.show();
      }
      return customAlertDialog;
    }
  }
}
