package com.ss.android.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    /**
     * Shows the text for about durationMs: the toast is cancelled when the time is up (a toast
     * lasts at most Toast.LENGTH_LONG, about 3.5 s).
     */
    public static void showToastWithDuration(Context context, String text, int durationMs) {
        // LENGTH_LONG, so the toast lasts long enough to be cut short; a durationMs above about
        // 3.5 s shows it no longer.
        final Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
        // Posted to the main looper so cancel runs on the UI thread, whichever thread called.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, durationMs);
    }
}
