// Stand-in for the Twitter Kit's TwitterAuthConfig (sign-in).
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    /** The request code the kit starts its login screen with. */
    private static final int REQUEST_CODE = 140;

    private final String consumerKey;

    /**
     * The stand-in signs nothing, so the secret is not kept.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        // A null key or secret is accepted here, while the kit throws.
        this.consumerKey = consumerKey;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }
}
