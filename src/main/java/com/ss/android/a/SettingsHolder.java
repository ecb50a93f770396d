/*
 * Stores the default LocalSettings on the first init call; later calls keep that instance.
 */
package com.ss.android.a;

import android.content.Context;

public class SettingsHolder {
    private static LocalSettings settings;

    public static void init(Context mContext) {
        if (settings == null) {
            settings = LocalSettings.getInstance(mContext);
        }
    }
}
