package com.appsflyer.adx;

import com.appsflyer.adf.BaseFullscreenAd;

/**
 * Unlike InterstitialAd$2$2, this tolerates a null next ad, so it fits the last link of a chain.
 */
class InterstitialAd$2$3 implements BaseFullscreenAd.WaterFallAdListener {

    final InterstitialAd$2 owner;
    final BaseFullscreenAd nextAd;

    InterstitialAd$2$3(InterstitialAd$2 owner, BaseFullscreenAd nextAd) {
        this.owner = owner;
        this.nextAd = nextAd;
    }

    /**
     * The next ad may be missing (its class was not found), which ends the waterfall.
     */
    @Override
    public void onFailed() {
        if (nextAd != null) {
            nextAd.showAd();
        }
    }
}
