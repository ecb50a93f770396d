// Stand-in for Facebook Audience Network's NativeAdScrollView (ads): a row for the manager's ads,
// in the attributes' background colour.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class NativeAdScrollView extends LinearLayout {

    /**
     * Shows no ads; the manager and type are ignored here.
     */
    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type,
                              NativeAdViewAttributes attributes) {
        super(context);
        setBackgroundColor(attributes.getBackgroundColor());
    }
}
