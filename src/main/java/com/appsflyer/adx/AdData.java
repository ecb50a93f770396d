package com.appsflyer.adx;

/**
 * Data of a fetched ad, handed to OnAdViewListener.
 */
public class AdData {
}
