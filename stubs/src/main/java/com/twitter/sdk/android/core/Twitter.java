// Stand-in for the Twitter Kit's Twitter (sign-in): holds the configuration logins use.
package com.twitter.sdk.android.core;

public class Twitter {
    private static volatile TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    /**
     * Like the kit, using it before initialize throws.
     */
    public static TwitterAuthConfig getAuthConfig() {
        if (config == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return config.authConfig;
    }
}
