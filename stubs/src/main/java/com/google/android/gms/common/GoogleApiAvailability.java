// Stand-in for Google Play services' GoogleApiAvailability (sign-in): the service counts as
// present when the app declares the sign-in stand-in screen.
package com.google.android.gms.common;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.SignInHubActivity;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        Intent signIn = new Intent(context, SignInHubActivity.class);
        return context.getPackageManager().queryIntentActivities(signIn, 0).isEmpty()
                ? ConnectionResult.SERVICE_MISSING : ConnectionResult.SUCCESS;
    }
}
