// Stand-in for the Twitter Kit's TwitterAuthClient (sign-in): starts OAuthActivity for a result and
// turns that result into the callback's answer.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private final TwitterAuthConfig authConfig;
    private Callback<TwitterSession> callback;

    public TwitterAuthClient() {
        authConfig = Twitter.getAuthConfig();
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        // Login here always goes through OAuthActivity's typed account, unlike the Twitter Kit,
        // which signs in through the Twitter app or a web OAuth page.
        Intent intent = new Intent(activity, OAuthActivity.class)
                .putExtra(OAuthActivity.EXTRA_CONSUMER_KEY, authConfig.getConsumerKey());
        activity.startActivityForResult(intent, getRequestCode());
    }

    public int getRequestCode() {
        return authConfig.getRequestCode();
    }

    /**
     * RESULT_OK with a token and secret is a success; anything else, RESULT_CANCELED included, a
     * failure.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != getRequestCode() || callback == null) {
            return;
        }
        String token = data == null ? null : data.getStringExtra(OAuthActivity.EXTRA_TOKEN);
        String secret = data == null ? null : data.getStringExtra(OAuthActivity.EXTRA_SECRET);
        if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(secret)) {
            callback.success(new Result<>(new TwitterSession(new TwitterAuthToken(token, secret))));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.failure(new TwitterException("Authorize failed, request was canceled."));
        } else {
            callback.failure(new TwitterException("Authorize failed, no token in the result."));
        }
    }
}
