package com.ss.android.message.sswo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the one-pixel activity when the screen goes off and closes it when the screen comes back
 * on or the user unlocks.
 */
public class SswoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent gives a null action, which neither branch matches. The constants' equals
        // takes it as the argument, so nothing throws.
        String action = intent != null ? intent.getAction() : null;
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            SswoManager.getInstance(context).showActivity();
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            SswoManager.getInstance(context).closeActivity();
        }
    }
}
