package com.appsflyer.adx;

/**
 * Listener the app gives InterstitialAd; it is passed on to each full-screen ad network.
 */
public interface OnAdListener {
}
