/*
 * Requests a banner ad and shows it in a LinearLayout container. showAd and getBanner empty the
 * container and start a background thread running Default$1, which sends the device and placement
 * parameters and passes the JSON reply to Default$1$1 on the UI thread. The static accessors let
 * those helper classes read the private deviceInfoUtils and adType fields. The ad type they report
 * is a key name decoded once when the class loads.
 */
package com.appsflyer.adx;

import android.content.Context;
import android.widget.LinearLayout;

import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.appsflyer.adx.utils.InternalAdListerner;

import java.util.HashMap;

public class Default extends BaseAd {

    /**
     * Decoded before any instance exists, so every adType starts from this value.
     */
    private static final String keyName;

    private DeviceInfoUtils deviceInfoUtils;
    private HashMap<String, String> params;
    private String adType = Default.keyName;

    // decodes the obfuscated key name
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        if (length <= 1 || length > index) {
            do {
                int position = index;
                while (true) {
                    char ch = chars[index];
                    int key;
                    // Uses the same scheme as the helper classes: an XOR with seven keys that
                    // cycle by position modulo 7.
                    switch (position % 7) {
                        case 0:
                            key = 110;
                            break;
                        case 1:
                            key = 24;
                            break;
                        case 2:
                            key = 4;
                            break;
                        case 3:
                            key = 12;
                            break;
                        case 4:
                            key = 73;
                            break;
                        case 5:
                            key = 50;
                            break;
                        default:
                            key = 35;
                            break;
                    }
                    chars[index] = (char) (ch ^ key);
                    position++;
                    if (length != 0) {
                        break;
                    }
                    index = length;
                }
                index = position;
            } while (length > index);
        }
        keyName = new String(chars).intern();
    }

    public Default(Context context, String appId, String placementId, HashMap<String, String> params, LinearLayout adView, OnAdViewListener mListener) {
        super(context, appId, placementId, params, adView, mListener);
        this.params = params;
        // Default$1 reads this helper later to build the request parameters.
        deviceInfoUtils = new DeviceInfoUtils(context);
    }

    static DeviceInfoUtils deviceInfoUtilsOf(Default ad) {
        return ad.deviceInfoUtils;
    }

    static String adTypeOf(Default ad) {
        return ad.adType;
    }

    @Override
    public void showAd() {
        getBanner();
    }

    public void getBanner() {
        // With ads enabled and no container, no request is made. With ads disabled, a null
        // container makes the next call throw, and that exception is swallowed.
        if (!AdView.disabled && this.adContainer == null) return;
        try {
            this.adContainer.removeAllViews();
        } catch (Exception e) {
            // a container that cannot be cleared does not stop the request
        }

        // The network call runs off the calling thread, and Default$1 casts the context to an
        // Activity to return to the UI thread, so a context of any other kind ends in its error
        // path.
        new Thread(new Default$1(this)).start();

    }

    public void setAdSize(String size) {
        adSize = size;
    }

    public void setAdContainer(LinearLayout ad_container) {
        this.adContainer = ad_container;
    }

    public void setListener(InternalAdListerner listener) {
        internalListener = listener;
    }
}
