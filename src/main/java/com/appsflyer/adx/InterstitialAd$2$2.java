/*
 * Called when a full-screen ad in the waterfall fails, and moves on by showing the next ad it was
 * built with.
 */
package com.appsflyer.adx;

import com.appsflyer.adf.BaseFullscreenAd;

class InterstitialAd$2$2 implements BaseFullscreenAd.WaterFallAdListener {

    final InterstitialAd$2 owner;
    final BaseFullscreenAd nextAd;

    InterstitialAd$2$2(InterstitialAd$2 owner, BaseFullscreenAd nextAd) {
        this.owner = owner;
        this.nextAd = nextAd;
    }

    @Override
    public void onFailed() {
        // This call has no null check, so nextAd must not be null here.
        nextAd.showAd();
    }
}
