// Stand-in for Facebook Audience Network's NativeAd (ads).
package com.facebook.ads;

public class NativeAd {
    public enum MediaCacheFlag {
        NONE,
        ALL
    }
}
