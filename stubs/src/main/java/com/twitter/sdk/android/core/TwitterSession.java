// Stand-in for the Twitter Kit's TwitterSession (sign-in).
package com.twitter.sdk.android.core;

/**
 * Holds no user id or name, unlike the kit's session.
 */
public class TwitterSession {
    private final TwitterAuthToken authToken;

    public TwitterSession(TwitterAuthToken authToken) {
        this.authToken = authToken;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
