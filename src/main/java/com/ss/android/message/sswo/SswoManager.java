/*
 * Process-wide singleton that holds the application context and one SswoReceiver, registers that
 * receiver for screen-off, screen-on and user-present broadcasts, and launches or closes
 * SswoActivity. Registering and showing both depend on PushSetting's sswo flag; when it is off
 * they unregister and close instead. SswoActivity calls isScreenOff on start to decide whether to
 * stay. Every public method catches Throwable, so failures are printed or ignored and never reach
 * the caller.
 */
package com.ss.android.message.sswo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.view.Display;

import com.ss.android.pushmanager.setting.PushSetting;

public class SswoManager {

    private Context appContext;
    private SswoReceiver receiver;
    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile SswoManager instance = null;

    private SswoManager(Context context) {
        // Only the first caller's context is used; later calls to getInstance ignore their
        // argument.
        appContext = context.getApplicationContext();
        receiver = new SswoReceiver();
    }

    public static SswoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SswoManager.class) {
                if (instance == null) {
                    instance = new SswoManager(context);
                }
            }
        }
        return instance;

    }

    public void registerScreenReceiver() {

        try {
            if (!PushSetting.getInstance().isSswoEnabled()) {
                unregisterScreenReceiver();
            } else {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                intentFilter.addAction(Intent.ACTION_USER_PRESENT);

                appContext.registerReceiver(receiver, intentFilter);
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    public void unregisterScreenReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught and printed here.
            appContext.unregisterReceiver(receiver);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    public void showActivity() {

        try {
            if (!PushSetting.getInstance().isSswoEnabled()) {
                closeActivity();
            } else {
                SswoActivity.launch(appContext);
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void closeActivity() {
        try {
            SswoActivity.closeActivity(appContext);

        } catch (Throwable tr) {
        }

    }


    // Only the first display is checked on newer API levels
    public boolean isScreenOff() {

        boolean isScreenOff = false;
        try {
            // Below API 20 the PowerManager screen flag is used; from API 20 on, the display state
            // is read instead.
            if (Build.VERSION.SDK_INT < 20) {
                PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
                isScreenOff = !powerManager.isScreenOn();
            } else {
                DisplayManager dm = (DisplayManager) appContext.getSystemService(Context.DISPLAY_SERVICE);
                Display[] displays = dm.getDisplays();
                // Only STATE_OFF counts as off, so a null or empty display array or any other
                // state leaves the result false.
                if (displays != null && displays.length > 0 && Display.STATE_OFF == displays[0].getState()) {
                    isScreenOff = true;
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return isScreenOff;
    }
}
