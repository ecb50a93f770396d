// Stand-in for the Twitter Kit's Result (sign-in).
package com.twitter.sdk.android.core;

/**
 * Carries no HTTP response, unlike the kit's Result.
 */
public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
