package com.ss.android.eyeu;

import android.content.Context;

import com.facebook.FacebookSdk;

/**
 * Sets up the Facebook SDK once at app start, so later logins find it initialised with the app id.
 */
public class FacebookUtils {

    public static void init(Context context, String appId) {
        // The app id is set first because sdkInitialize reads it while setting up.
        FacebookSdk.setApplicationId(appId);
        FacebookSdk.sdkInitialize(context);
    }
}
