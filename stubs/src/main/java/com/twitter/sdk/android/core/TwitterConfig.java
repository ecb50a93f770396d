// Stand-in for the Twitter Kit's TwitterConfig (sign-in).
package com.twitter.sdk.android.core;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public class TwitterConfig {
    final TwitterAuthConfig authConfig;

    private TwitterConfig(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public static class Builder {
        private TwitterAuthConfig authConfig;

        public Builder(Context context) {
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        /**
         * The stand-in makes no network calls, so it needs no executor.
         */
        public Builder executorService(ExecutorService executorService) {
            return this;
        }

        /**
         * The flag is ignored here, unlike the Twitter Kit, whose builder turns on debug logging
         * with it.
         */
        public Builder debug(boolean debug) {
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(authConfig);
        }
    }
}
