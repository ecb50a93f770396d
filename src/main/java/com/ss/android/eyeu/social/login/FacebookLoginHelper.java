/*
 * A process-wide wrapper around the Facebook LoginManager that starts a login and relays its
 * outcome to one caller callback. getInstance creates the single instance lazily with
 * double-checked locking on a volatile field, and construction initializes the SDK and a
 * CallbackManager. login registers a wrapping callback on that manager and then starts the SDK
 * login; the outcome reaches the wrapper only after the host activity forwards its result to
 * onActivityResult.
 */
package com.ss.android.eyeu.social.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

public class FacebookLoginHelper {

	private static volatile FacebookLoginHelper instance;
	private CallbackManager callbackManager;

	public static String providerName = "facebook";

	/**
	 * Only the context of the first call is used; later calls get the existing instance.
	 */
	public static FacebookLoginHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (FacebookLoginHelper.class) {

				if (instance == null) {
					instance = new FacebookLoginHelper(context);
				}
			}
		}
		return instance;
	}

	private FacebookLoginHelper(Context context) {
		FacebookSdk.sdkInitialize(context);
		callbackManager = CallbackManager.Factory.create();
	}

	public void login(Activity activity, FacebookCallback<LoginResult> callback, boolean showDialog) {
		// needFix starts true, which permits a single logout-and-retry on an authorization error.
		loginWithPermissions(activity, callback, true, showDialog);
	}

	private void loginWithPermissions(final Activity activity, final FacebookCallback<LoginResult> callback,
			final boolean needFix, final boolean showDialog) {
		// Returns without reporting anything when any argument or the manager is null.
		if (activity == null || callbackManager == null || callback == null) {
			return;
		}
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// Registering null removes the wrapper so a later result is not delivered to this
				// caller again.
				LoginManager.getInstance().registerCallback(callbackManager, null);
				callback.onSuccess(loginResult);
			}

			@Override
			public void onCancel() {
				LoginManager.getInstance().registerCallback(callbackManager, null);
				callback.onCancel();
			}

			@Override
			public void onError(FacebookException e) {
				// An authorization error with a current token and needFix set logs out and
				// restarts the login once with needFix false; other authorization errors are not
				// forwarded to the caller.
				if ((e instanceof FacebookAuthorizationException)) {
					if ((AccessToken.getCurrentAccessToken() != null) && (needFix)) {
						LoginManager.getInstance().logOut();
						loginWithPermissions(activity, callback, false, showDialog);
					}
				} else {
					LoginManager.getInstance().registerCallback(callbackManager, null);
					callback.onError(e);
				}
			}
		});
		// showDialog chooses a publish-permission login; otherwise read permissions are requested,
		// as SSOActivity does by passing false.
		if (showDialog) {
			List<String> permissions = Arrays.asList(new String[] { "publish_actions" });
			LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
		} else {
			List<String> permissions = Arrays.asList(new String[] { "public_profile", "user_friends", "user_likes" });
			LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
		}
	}

	public void logout() {
		try {
			LoginManager.getInstance().logOut();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


	/**
	 * Must be called from the host activity's onActivityResult, since the callback manager
	 * delivers the login outcome from there.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		callbackManager.onActivityResult(requestCode, resultCode, intent);
	}
}
