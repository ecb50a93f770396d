package com.appsflyer.adx.utils;

/**
 * Ad events for the SDK's own bookkeeping.
 */
public interface InternalAdListerner {
    void onFalse();

    void onClick();

    void onShow();
}
