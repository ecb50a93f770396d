package com.appsflyer.adx.utils;

/**
 * Answer of an ad server request: the response text, or a failure.
 */
public interface RequestCallback {
    void onCompleted(String response);

    /**
     * Carries no cause, so callers know only that the request failed.
     */
    void onFailed();
}
