package com.appsflyer.adx;

/**
 * Whether the ad server answered an InterstitialAd request with ads.
 */
public interface OnLoadListener {
    /**
     * No arguments: the listener learns only whether ads came, not which.
     */
    void onNoAd();

    void onAd();
}
