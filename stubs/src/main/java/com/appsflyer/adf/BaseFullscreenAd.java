// Stand-in for the AppsFlyer ad SDK's BaseFullscreenAd: base of the full-screen ad networks that
// InterstitialAd builds by class name; a network that fails hands over to the next ad through the
// waterfall listener.
package com.appsflyer.adf;

import android.app.Activity;

import com.appsflyer.adx.OnAdListener;

public abstract class BaseFullscreenAd {
    public static int flagCounter;

    protected final Activity activity;
    protected final String unitId;
    protected final String placement;
    protected final OnAdListener adListener;
    protected WaterFallAdListener waterFallAdListener;

    public BaseFullscreenAd(Activity activity, String unitId, String placement, OnAdListener adListener) {
        this.activity = activity;
        this.unitId = unitId;
        this.placement = placement;
        this.adListener = adListener;
    }

    public abstract void showAd();

    public void setWaterFallAdListener(WaterFallAdListener listener) {
        waterFallAdListener = listener;
    }

    public interface WaterFallAdListener {
        void onFailed();
    }
}
