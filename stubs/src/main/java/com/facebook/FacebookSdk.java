// Stand-in for the Facebook SDK's FacebookSdk (sign-in): holds the app id that login needs.
package com.facebook;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public final class FacebookSdk {
    private static volatile String applicationId;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    /**
     * Without an id set before, the id is read from the manifest meta-data, as the SDK does; with
     * none there either it throws.
     */
    public static void sdkInitialize(Context context) {
        if (TextUtils.isEmpty(applicationId)) {
            try {
                Bundle metaData = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                applicationId = metaData == null ? null : metaData.getString("com.facebook.sdk.ApplicationId");
            } catch (PackageManager.NameNotFoundException e) {
                applicationId = null;
            }
        }
        if (TextUtils.isEmpty(applicationId)) {
            throw new FacebookException("A Facebook app id must be set before initializing the sdk");
        }
    }
}
