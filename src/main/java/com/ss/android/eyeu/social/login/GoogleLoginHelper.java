/*
 * Wraps Google sign-in through a GoogleApiClient. The constructor records whether Play Services is
 * usable, and every public operation throws GooglePlayServicesNotAvailableException carrying the
 * recorded code when it is not. connect must run before signIn, because it keeps the host activity
 * weakly and builds the auto-managed client that signIn uses to create the sign-in intent. signIn
 * starts that intent with request code 64207, and the host must forward its activity result to
 * handleSignInResult, which parses it and passes it to the callback.
 */
package com.ss.android.eyeu.social.login;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bytedance.article.common.utility.Logger;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.ref.WeakReference;

public class GoogleLoginHelper {
  public static final String TAG = GoogleLoginHelper.class.getSimpleName();
  
  private GoogleApiClient apiClient;
  /**
   * Also true when Play Services reports that an update is required, not only on SUCCESS.
   */
  public boolean available;

  public int availabilityCode;

  /**
   * Shared by all instances and incremented per built client, so each auto-managed client gets a
   * distinct id, starting at 1.
   */
  public static int instanceCount = 0;

  /**
   * Must equal the code the host activity checks before forwarding results here.
   */
  private int requestCode = 64207;

  private WeakReference<FragmentActivity> activityRef;
  private WeakReference<Fragment> fragmentRef;

  public GoogleLoginHelper(Context context) {
    checkAvailability(context);
  }

  private void checkAvailability(Context context) {
    availabilityCode =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    available = isAvailable(context);
  }

  public static boolean isAvailable(Context context) {
    // Queries availability twice, once for each accepted status.
    return (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS)
        || (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED);
  }

  public void connect(FragmentActivity access,
                      GoogleApiClient.OnConnectionFailedListener listener)
      throws GooglePlayServicesNotAvailableException {
    if (!available) {
      throw new GooglePlayServicesNotAvailableException(availabilityCode);
    }
    activityRef = new WeakReference<FragmentActivity>(access);
    apiClient = buildApiClient(access, listener);
    Logger.d(TAG, "initWithAutoManage: " + access);
  }

  private GoogleSignInOptions buildSignInOptions() {
    // Requests email, profile, an ID token and a server auth code; the ID token is what
    // SSOActivity sends to the account manager.
    GoogleSignInOptions options =
        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestProfile()
            .requestIdToken("YOUR_GOOGLE_SERVER_CLIENT_ID")
            .requestServerAuthCode("YOUR_GOOGLE_SERVER_CLIENT_ID")
            .build();

    return options;
  }

  private GoogleApiClient buildApiClient(FragmentActivity activity,
                                         GoogleApiClient.OnConnectionFailedListener listener)
      throws GooglePlayServicesNotAvailableException {
    if (!available) {
      throw new GooglePlayServicesNotAvailableException(availabilityCode);
    }
    instanceCount++;

    GoogleApiClient apiClient = new GoogleApiClient.Builder(activity)
        .enableAutoManage(activity, instanceCount, listener)
        .addApi(Auth.GOOGLE_SIGN_IN_API, buildSignInOptions())
        .build();

    return apiClient;
  }

  public void disconnect(FragmentActivity activity)
      throws GooglePlayServicesNotAvailableException {
    if (!available) {
      throw new GooglePlayServicesNotAvailableException(availabilityCode);
    }
    Logger.d(TAG, "stopAutoManage: " + activity);
    // apiClient is set only by connect, so this requires connect to have run earlier.
    apiClient.stopAutoManage(activity);
  }

  public void signIn()
      throws GooglePlayServicesNotAvailableException {
    if (!available) {
      throw new GooglePlayServicesNotAvailableException(availabilityCode);
    }

    Intent signInIntent =
        Auth.GoogleSignInApi.getSignInIntent(apiClient);
    // A live fragment is preferred over the activity; if neither reference is set and alive, no
    // sign-in starts and no callback ever fires.
    if (fragmentRef != null && fragmentRef.get() != null) {
      fragmentRef.get().startActivityForResult(signInIntent, requestCode);
    } else if (activityRef != null && activityRef.get() != null) {
      activityRef.get().startActivityForResult(signInIntent, requestCode);
    }
  }

  public void handleSignInResult(int requestCode,
                                 int resultCode, Intent data, GoogleSignInCallback callback)
      throws GooglePlayServicesNotAvailableException {
    if (!available) {
      throw new GooglePlayServicesNotAvailableException(availabilityCode);
    }
    // Results for other request codes are ignored without calling the callback.
    if (requestCode != this.requestCode) {
      return;
    }

    // Without a client from connect the result is dropped and the callback is not called.
    if (apiClient != null) {
      GoogleSignInResult signInResult =
          Auth.GoogleSignInApi.getSignInResultFromIntent(data);
      if (callback != null) {
        callback.onSignInResult(signInResult);
      }
    }
  }

  public interface GoogleSignInCallback {
    void onSignInResult(GoogleSignInResult result);
  }

}
