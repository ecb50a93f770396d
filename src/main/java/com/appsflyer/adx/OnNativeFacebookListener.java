package com.appsflyer.adx;

import android.widget.LinearLayout;

import com.facebook.ads.NativeAd;

/**
 * Receives a loaded Facebook native ad to lay out in the container itself.
 */
public interface OnNativeFacebookListener {
    /**
     * The container is handed over with the ad, so the listener needs no reference of its own.
     */
    void onSuccess(NativeAd nativeAd, LinearLayout container);
}
