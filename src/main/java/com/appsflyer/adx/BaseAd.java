package com.appsflyer.adx;

import android.content.Context;
import android.widget.LinearLayout;

import com.appsflyer.adx.utils.InternalAdListerner;

import java.util.HashMap;

/**
 * Base of the banner ad networks AdView builds by class name with exactly this constructor. The ad
 * id is the network's unit id, the placement names the slot.
 */
public abstract class BaseAd {
    /**
     * Static, so one count is shared by every ad of every network.
     */
    public static int displayCount;

    protected Context context;
    protected String appId;
    protected String adUnitId;
    protected String placementId;
    protected String adName;
    /**
     * Empty rather than null until a network sets a size.
     */
    protected String adSize = "";
    protected LinearLayout adContainer;
    protected OnAdViewListener adListener;
    protected OnAdViewListener adViewListener;
    protected InternalAdListerner internalListener;

    public BaseAd(Context context, String adId, String placementId, HashMap<String, String> config,
                  LinearLayout container, OnAdViewListener listener) {
        this.context = context;
        // The one ad id serves as both app id and unit id; a network that needs them to differ
        // must overwrite one.
        this.appId = adId;
        this.adUnitId = adId;
        this.placementId = placementId;
        this.adName = placementId;
        this.adContainer = container;
        setAdListener(listener);
    }

    public abstract void showAd();

    /**
     * Networks report through either field, so both hold the same listener.
     */
    public void setAdListener(OnAdViewListener listener) {
        this.adListener = listener;
        this.adViewListener = listener;
    }
}
