/*
 * A screen that exists only to run a social login. On creation it prepares the Facebook, Twitter
 * and Google helpers, registers as an account listener and shows the login dialog; dismissing that
 * dialog finishes the activity. Choosing a provider records its name and a request code, then
 * hands off to that provider's helper, whose activity result is routed back to it in
 * onActivityResult so it can report through the matching callback here. A successful provider
 * result becomes a loginWithToken call, and when the account manager reports a logged-in state the
 * dialog is dismissed; cancellations and errors finish the activity directly.
 */
package com.ss.android.eyeu.social;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bytedance.common.utility.Logger2;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.util.DialogHelper;
import com.ss.android.eyeu.social.login.FacebookLoginHelper;
import com.ss.android.eyeu.social.login.GoogleLoginHelper;
import com.ss.android.eyeu.social.login.TwitterLoginHelper;
import com.ss.android.eyeu.social.data.AccountManager;
import com.ss.android.eyeu.social.listener.AccountListener;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class SSOActivity extends FragmentActivity implements AccountListener {

	private AccountManager accountManager;
	private LoginDialog loginDialog = null;
	private FacebookLoginHelper facebookHelper;
	private TwitterLoginHelper twitterHelper;
	private GoogleLoginHelper googleHelper;
	private Dialog progressDialog = null;
	/**
	 * Set together with loginType by the dialog listener before a helper login starts, and read
	 * later by loginWithToken, so both always describe the most recently chosen provider.
	 */
	private int requestCode;
	private String loginType;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ss_authorize_activity);
		initLoginDialog();
	}

	protected void initLoginDialog() {
		accountManager = AccountManager.getInstance();
		facebookHelper = FacebookLoginHelper.getInstance(this.getApplicationContext());
		twitterHelper = TwitterLoginHelper.getInstance();
		googleHelper = new GoogleLoginHelper(this);
		try {
			// A connection failure listener is not supplied; if Play Services is unusable the
			// exception is only logged, leaving Facebook and Twitter usable while Google sign-in
			// throws again and is logged.
			googleHelper.connect(this, null);
		} catch (GooglePlayServicesNotAvailableException e) {
			Logger2.logException("SSOActivity", "init", e);
		}
		// Removed again in onDestroy so the account manager stops calling back into a destroyed
		// activity.
		accountManager.addListener(this);
		loginDialog = new LoginDialog(SSOActivity.this);
		loginDialog.setListener(new LoginDialog.LoginListener() {
			@Override public void onFacebookLogin() {
				Logger2.debug("SSOActivity", "start authoring facebook");
				loginType = "facebook";
				requestCode = 11226;
				facebookHelper.login(SSOActivity.this, facebookCallback, false);
			}

			@Override public void onTwitterLogin() {
				Logger2.debug("SSOActivity", "start authoring twitter");
				loginType = "twitter";
				requestCode = 11227;
				twitterHelper.login(SSOActivity.this, twitterCallback);
			}

			@Override public void onGoogleLogin() {
				Logger2.debug("SSOActivity", "start authoring google");
				try {
					loginType = "google";
					requestCode = 11228;
					googleHelper.signIn();
				} catch (GooglePlayServicesNotAvailableException e) {
					Logger2.logException("SSOActivity", "login google: ", e);
				}
			}
		});
		// Every dismissal, whether from the close icon, a back press or a completed login in
		// onLoginStateChanged, ends the activity.
		loginDialog.setOnDismissListener(di -> finish());
		loginDialog.show();
	}

	FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
		@Override public void onSuccess(LoginResult loginResult) {
			// Provider callbacks can arrive after the activity is destroyed, so they are dropped
			// then.
			if (isDestroyed() || loginResult == null) {
				return;
			} else {
				Logger2.debug("SSOActivity", "facebook login success");
				// The expiry is sent in seconds: an expiry Date of 1,500,000,000,000 ms becomes
				// "1500000000". Facebook supplies no secret.
				loginWithToken(loginResult.getAccessToken().getToken(), null,
						String.valueOf(loginResult.getAccessToken().getExpires().getTime() / 1000));
			}
		}

		@Override public void onCancel() {
			if (!isDestroyed()) {
				Logger2.debug("SSOActivity", "facebook login canceled");
				onBackPressed();
			}
		}

		@Override public void onError(FacebookException exception) {
			if (!isDestroyed()) {
				Logger2.debug("SSOActivity", "facebook login error : " + exception.getMessage());
				onBackPressed();
			}
		}
	};

	Callback<TwitterSession> twitterCallback = new Callback<TwitterSession>() {
		@Override public void failure(TwitterException e) {
			if (!isDestroyed()) {
				Logger2.debug("SSOActivity", "twitter login error : " + e.getMessage());
				onBackPressed();
			}
		}

		@Override public void success(Result<TwitterSession> result) {
			if (!isDestroyed() && result != null) {
				Logger2.debug("SSOActivity", "twitter login success");
				// Twitter supplies both token and secret but no expiry.
				loginWithToken(result.data.getAuthToken().token, result.data.getAuthToken().secret, null);
			}
		}
	};

	void loginWithToken(String token, String secret, String expires) {
		// Each call replaces the stored progress dialog; onDestroy dismisses whichever one is
		// stored last.
		progressDialog = DialogHelper.showProgressDialog(this);
		accountManager.requestLogin(this, loginType, requestCode, token, secret, expires);
	}

	GoogleLoginHelper.GoogleSignInCallback googleCallback = new GoogleLoginHelper.GoogleSignInCallback() {
		@Override public void onSignInResult(GoogleSignInResult result) {
			// A null result is ignored, leaving the activity open.
			if (result != null) {
				if (result.isSuccess()) {
					Logger2.debug("SSOActivity", "google login success");
					// Google's ID token travels in the secret argument, with the token and expiry
					// left null.
					loginWithToken(null, result.getSignInAccount().getIdToken(), null);
				} else {
					Logger2.error("SSOActivity", "google login error: " + String.valueOf(result.getStatus()));
					if (!isDestroyed()) {
						onBackPressed();
					}
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger2.debug("SSOActivity", "onActivityResult: " + loginType);
		// 64206: Facebook SDK login request code, 64207: Google sign-in request code
		if (requestCode == 64206) {
			facebookHelper.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == twitterHelper.getRequestCode()) {
			twitterHelper.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 64207) {
			try {
				googleHelper.handleSignInResult(requestCode, resultCode, data, googleCallback);
			} catch (GooglePlayServicesNotAvailableException e) {
				Logger2.logException("SSOActivity", "onActivityResult error", e);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, SSOActivity.class);
		context.startActivity(intent);
	}

	@Override public void onLoginStateChanged(boolean loggedIn, int flags) {
		// The callback parameters are not used; the state is read back from the account manager
		// instead.
		Logger2.error("SSOActivity", "onAccountRefresh: is login --> " + accountManager.isLoggedIn());
		if (accountManager.isLoggedIn()) {
			loginDialog.dismiss();
		}
	}

	@Override public void onBackPressed() {
		// Several paths can close the screen, so finish is requested only once.
		if (!isFinishing()) {
			finish();
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			DialogHelper.dismissDialog(progressDialog);
		}
		if (accountManager != null) {
			accountManager.removeListener(this);
		}
		if (googleHelper != null) {
			try {
				// Stops the auto-managed client on this activity; when Play Services was unusable
				// this throws and the trace is printed.
				googleHelper.disconnect(this);
			} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
			}
		}
	}
}
