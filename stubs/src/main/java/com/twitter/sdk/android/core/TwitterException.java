// Stand-in for the Twitter Kit's TwitterException (sign-in).
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
