package com.ss.android.eyeu.common.ui;

import android.app.Activity;
import android.content.Intent;

public class ActivityHelper {

    /**
     * Starts the app again from its launcher page in a fresh task, so every page reads the changed
     * debug settings anew.
     */
    public static void applyChanges(Activity activity) {
        Intent intent = activity.getPackageManager()
                .getLaunchIntentForPackage(activity.getPackageName());
        // CLEAR_TASK works only together with NEW_TASK. It drops the current pages so none of them
        // is reused.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
