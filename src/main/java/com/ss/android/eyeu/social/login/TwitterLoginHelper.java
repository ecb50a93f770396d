/*
 * A process-wide wrapper around the Twitter SDK login. The single instance is created lazily with
 * double-checked locking, and its construction initializes the SDK with the consumer key and
 * secret from resources and the shared social thread pool. login creates a fresh auth client and
 * starts authorization; the host must forward its activity result, which is passed on only when it
 * matches that client's request code.
 */
package com.ss.android.eyeu.social.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.social.thread.SocialThreadPool;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class TwitterLoginHelper {
	private static volatile TwitterLoginHelper instance;
	private TwitterAuthClient authClient;

	private TwitterLoginHelper() {
		setupTwitter(EyeUApplication.getInstance());
	}

	public static TwitterLoginHelper getInstance() {
		if (instance == null) {
			synchronized (TwitterLoginHelper.class) {
				if (instance == null) {
					instance = new TwitterLoginHelper();
				}
			}
		}
		return instance;
	}

	private void setupTwitter(Context context) {
		Twitter.initialize(new TwitterConfig.Builder(context)
				.twitterAuthConfig(
						new TwitterAuthConfig(context.getString(R.string.twitter_consumer_key),
								context.getString(R.string.twitter_consumer_secret)))
				.executorService(SocialThreadPool.getExecutor())
				.debug(false)
				.build());
	}

	public void login(Activity access, Callback<TwitterSession> callback) {
		if (access == null || callback == null) {
			return;
		}
		// Each login replaces the previous client, so results go only to the latest authorization.
		authClient = new TwitterAuthClient();

		authClient.authorize(access, callback);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == getRequestCode()) && (authClient != null)) {
			authClient.onActivityResult(requestCode, resultCode, data);
		}
	}

	public int getRequestCode() {
		// Returns 0 until the first login creates an auth client.
		return authClient == null ? 0 : authClient.getRequestCode();
	}
}
