/*
 * Shows an activity whose window is shrunk to one pixel and closes it again on demand. launch
 * starts it in a new task, and each created instance is recorded in a static weak reference so the
 * static closeActivity can finish it later from outside. The activity also finishes itself when it
 * starts while the screen is on, or when any touch reaches it.
 */
package com.ss.android.message.sswo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.common.utility.Logger;

import java.lang.ref.WeakReference;

public class SswoActivity extends Activity {

    /**
     * Points at the most recently created instance; being weak, it does not keep a destroyed
     * activity reachable, and onDestroy clears it only when it still points at that same instance.
     */
    private static WeakReference<SswoActivity> activityRef = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Logger.debug()) {
            Logger.d("SswoActivity", "onCreate");
        }

        // Errors inside configureWindow are only logged, so the activity keeps its default window
        // size if the window cannot be changed.
        configureWindow();
        activityRef = new WeakReference<>(this);

    }

    // Shrinks the window to a single pixel in the top-left corner
    private void configureWindow() {
        try {
            Window window = getWindow();
            window.setGravity(Gravity.LEFT | Gravity.TOP);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // With LEFT gravity this is an offset in pixels from the left edge, while y of 0 keeps
            // the window on the top edge.
            layoutParams.x = 35;
            layoutParams.y = 0;
            layoutParams.height = 1;
            layoutParams.width = 1;
            window.setAttributes(layoutParams);
        } catch (Throwable throwable) {
            Logger.e("SswoActivity", throwable.getMessage(), throwable);
        }

    }

    public static void launch(Context context) {
        if (context != null) {
            try {
                Intent newIntent = new Intent(context, SswoActivity.class);
                // Needed because callers such as SswoManager pass the application context, which
                // is not an activity; without it startActivity throws, and that exception would be
                // caught and printed below.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(newIntent);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public static void closeActivity(Context context) {
        try {
            if (activityRef != null) {
                SswoActivity sswoActivity = activityRef.get();
                // Skips the call when no instance is recorded, it has been collected, or it is
                // already finishing.
                if (sswoActivity != null && !sswoActivity.isFinishing()) {
                    sswoActivity.finish();
                }
            }


        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        // isScreenOff returns false when its check fails, so a failed check also closes the
        // activity here.
        if (!SswoManager.getInstance(this).isScreenOff()) {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations makes the close run without any transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Logger.debug()) {
            Logger.d("SswoActivity", "onDestroy");
        }
        // The identity check stops an older instance destroyed after a relaunch from clearing the
        // newer instance's reference.
        if (activityRef != null && activityRef.get() == this) {
            activityRef.clear();
            activityRef = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (!isFinishing()) {

            finish();
        }

        // The event is still dispatched after finish is requested.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isFinishing()) {
            finish();
        }
        return super.onTouchEvent(event);
    }
}
