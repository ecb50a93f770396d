/*
 * Shows a short text and optional icon in a centered, non-focusable, non-touchable Dialog and
 * dismisses it after a delay through a Handler. Each show replaces the pending timer, and cancel
 * makes the instance permanently inert.
 */
package com.ss.android.newmedia.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.R;

/**
 * A toast-like Dialog with an optional icon and a custom duration.
 */
@Deprecated
public class PopupToast {

    /**
     * Kept as a single instance so removeCallbacks can find and cancel the pending timed
     * dismissal.
     */
    final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    TextView text;
    ImageView icon;
    View view;

    /**
     * Once true, showInternal and dismiss return immediately for the life of this object.
     */
    boolean cancelled = false;
    Dialog dialog;
    final Handler handler = new Handler();

    public PopupToast(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        dialog = new Dialog(context, R.style.popuptoast_dialog);
        // Errors while building the view are swallowed, leaving icon, text or view possibly unset.
        try {
            view = inflater.inflate(R.layout.popup_toast, null);

            icon = (ImageView) view.findViewById(R.id.icon);
            text = (TextView) view.findViewById(R.id.text);
            dialog.setContentView(view);

            // With these flags, the dialog never takes focus and touches pass through to the
            // window beneath it.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
        } catch(Throwable e) {}
    }

    public void show(int iconResId, String text) {
        // Uses a 3500 ms duration and centered gravity.
        showInternal(null, iconResId, 0, text, 3500, Gravity.CENTER);
    }

    public void show(int iconResId, String text, int duration, int gravity) {
        showInternal(null, iconResId, 0, text, duration, gravity);
    }

    private void showInternal(View anchor, int iconResId, int textResId, String text, final int duration, final int gravity) {
        if(cancelled) {
            return;
        }

        // A duration of zero or less shows nothing at all.
        if(duration <= 0) {
            return;
        }

        // Becomes true only for an icon id above 0, a text resource id above 0 or a non-empty
        // string; with none of these the toast is not shown. A text resource id takes precedence
        // over the string.
        boolean needShow = false;
        if(iconResId > 0) {
            icon.setImageResource(iconResId);
            icon.setVisibility(View.VISIBLE);
            needShow = true;
        }
        else {
            icon.setVisibility(View.GONE);
        }

        if(textResId > 0) {
            this.text.setText(textResId);
            needShow = true;
        }
        else if(!StringUtils.isEmpty(text)) {
            this.text.setText(text);
            needShow = true;
        }

        if(!needShow) {
            return;
        }

        // Restarts the timer on each show. Example: show at 0 ms with 3500, then again at 2000 ms;
        // the first dismissal is removed, and the toast closes at 5500 ms.
        handler.removeCallbacks(dismissRunnable);
        dismiss();

        try {
            dialog.getWindow().setGravity(gravity);
            dialog.show();
            handler.postDelayed(dismissRunnable, duration);
        } catch(Exception e) {

        }
    }

    /**
     * Calling it again has no effect.
     */
    public void cancel() {
        if(cancelled) {
            return;
        }
        handler.removeCallbacks(dismissRunnable);
        // dismiss must run before the flag is set, because dismiss returns early once cancelled is
        // true.
        this.dismiss();
        cancelled = true;
    }

    /**
     * Hides the dialog only if it is showing and ignores window errors, such as an owning activity
     * already being gone.
     */
    public void dismiss() {
        if(cancelled) {
            return;
        }

        try {
            if(dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch(Exception e) {
            // ignored
        }
    }
}
