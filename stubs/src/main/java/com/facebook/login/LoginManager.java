// Stand-in for the Facebook SDK's LoginManager (sign-in): starts FacebookActivity for a result
// under the SDK's request code 64206 and turns that result into the callback's answer.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.Date;

public class LoginManager {
    private static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * A null callback unregisters. RESULT_CANCELED gives onCancel, a result without a token
     * onError, and a token onSuccess with that token made current.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (callback == null) {
            callbackManager.unregisterCallback(REQUEST_CODE);
            return;
        }
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String token = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_TOKEN);
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (TextUtils.isEmpty(token)) {
                callback.onError(new FacebookException("The login result has no access token"));
            } else {
                long expiresIn = data.getLongExtra(FacebookActivity.EXTRA_EXPIRES_IN, 0);
                AccessToken accessToken = new AccessToken(token, new Date(System.currentTimeMillis() + expiresIn * 1000));
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
            }
            return true;
        });
    }

    /**
     * Both log-in methods ignore the permissions, which the SDK asks the user to grant.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Activity activity) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), REQUEST_CODE);
    }
}
