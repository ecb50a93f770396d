package com.appsflyer.adx;

/**
 * Events of a banner ad. A failed ad gives its place up, so in a waterfall the next ad shows.
 */
public interface OnAdViewListener {
    void onAdDismissed();

    void onAdError(Exception exception);

    void onAdFetchCompleted(AdData adData);

    void onAdPreload(AdData adData);

    void onAdReady(AdData adData);

    /**
     * By default an error counts as a dismissal, so an implementation of onAdDismissed alone still
     * frees the slot.
     */
    default void onError(Ad ad) {
        onAdDismissed();
    }

    default void onDisplayed(Ad ad) {
    }
}
