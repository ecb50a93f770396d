/*
 * Shows a centered, non-cancelable loading dialog with a frame animation and an optional message.
 * onCreate builds the window: it strips the title, inflates the layout, binds the views through
 * ButterKnife, styles the window and hides the text when there is no message. show and dismiss
 * start and stop the animation together with the dialog. showOverActivity also copies the host
 * activity's system UI visibility onto the dialog so the dialog does not change those bars.
 */
package com.ss.android.eyeu.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ss.android.eyeu.R;

/**
 * @description 加载提示弹窗
 **/
public class EyeuLoadingDialog extends Dialog {
    /**
     * Null or empty means the text view is hidden in onCreate.
     */
    private String message;
    /**
     * Created in onCreate, so it stays null until the dialog is first shown.
     */
    private AnimationDrawable animation;

    @BindView(R.id.iv_cat)
    ImageView mCatImage;
    @BindView(R.id.tv_content)
    TextView mContentText;

    public EyeuLoadingDialog(@NonNull Context context, String message) {
        super(context);
        this.message = message;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_eyeu_loading);
        ButterKnife.bind(this);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        // Pushes the edited attributes back to the window so the center gravity takes effect.
        onWindowAttributesChanged(attributes);
        window.setWindowAnimations(R.style.dialog_animstyle);
        window.setBackgroundDrawableResource(R.color.transparent);
        // TextUtils.isEmpty treats both null and "" as empty, so either one collapses the text
        // view with GONE.
        if(TextUtils.isEmpty(message)) {
            mContentText.setVisibility(View.GONE);
        } else {
            mContentText.setText(message);
        }
        // The cast needs the loading_lemocat drawable to be an AnimationDrawable; any other
        // drawable type throws ClassCastException here.
        animation = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.loading_lemocat);
        mCatImage.setImageDrawable(animation);
        // Back presses and outside touches are ignored, so only an explicit dismiss() closes the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void showOverActivity(Context context){
        if(context instanceof Activity){
            // Show without focus first so the activity's system UI visibility can be copied over
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            int uiOptions = ((Activity) context).getWindow().getDecorView().getSystemUiVisibility();
            window.getDecorView().setSystemUiVisibility(uiOptions);
            // Focus is restored only after the flags are copied, so the dialog can receive input
            // again.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }else{
            show();
        }
    }

    @Override
    public void show() {
        super.show();
        // On the first call super.show() runs onCreate, so animation is already set here; the
        // running check avoids restarting it on a repeated show.
        if(!animation.isRunning()) {
            animation.start();
        }
    }

    @Override
    public void dismiss() {
        // Guards the case where dismiss is called on a dialog that was never shown, when onCreate
        // has not run.
        if(animation != null) {
            animation.stop();
        }
        super.dismiss();
    }

}
