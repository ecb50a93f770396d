// Stand-in for Facebook Audience Network's NativeAdsManager (ads): Facebook's ad servers cannot be
// reached from here, so every load ends in a network error on the main thread and no ad is held.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {
    private Listener listener;

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    public NativeAdsManager(Context context, String placementId, int count) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds(NativeAd.MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdError(new AdError(AdError.NETWORK_ERROR_CODE, "Network Error"));
            }
        });
    }

    /**
     * Always null; the SDK returns the next loaded ad.
     */
    public NativeAd nextNativeAd() {
        return null;
    }
}
