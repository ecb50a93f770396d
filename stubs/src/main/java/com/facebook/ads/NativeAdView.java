// Stand-in for Facebook Audience Network's NativeAdView (ads): its template heights.
package com.facebook.ads;

public class NativeAdView {
    public enum Type {
        HEIGHT_100,
        HEIGHT_300
    }
}
