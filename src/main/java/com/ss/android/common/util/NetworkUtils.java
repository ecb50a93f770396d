/*
 * Connectivity questions go to the utility class of the same name, and its access-type string is
 * mapped onto NetworkType. executeGet runs a blocking request, on the caller's thread, through one
 * shared OkHttp client made on first use with 15-second connect and read timeouts.
 */
package com.ss.android.common.util;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Connectivity (from com.bytedance.common.utility.NetworkUtils) and a plain GET over OkHttp.
 */
public class NetworkUtils {

    public enum NetworkType {
        NONE(0),
        MOBILE(1),
        MOBILE_2G(2),
        MOBILE_3G(3),
        MOBILE_4G(4),
        WIFI(5);

        /**
         * A fixed number per type, e.g. WIFI gives 5, running from no network through the mobile
         * generations to wifi.
         */
        private final int value;

        NetworkType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static OkHttpClient sClient;

    public static boolean isNetworkAvailable(Context context) {
        return com.bytedance.common.utility.NetworkUtils.isNetworkAvailable(context);
    }

    public static NetworkType getNetworkType(Context context) {
        String accessType = com.bytedance.common.utility.NetworkUtils.getNetworkAccessType(context);
        // A null access type means no network.
        if (accessType == null) {
            return NetworkType.NONE;
        }
        switch (accessType) {
            case "wifi":
                return NetworkType.WIFI;
            case "4g":
                return NetworkType.MOBILE_4G;
            case "3g":
                return NetworkType.MOBILE_3G;
            case "2g":
                return NetworkType.MOBILE_2G;
            // Any other string, including unrecognised mobile kinds, counts as plain mobile.
            default:
                return NetworkType.MOBILE;
        }
    }

    /**
     * Returns the body of a GET on url. A maxLength above 0 caps the body length in characters; a
     * longer body, or a status outside 2xx, throws.
     */
    public static String executeGet(int maxLength, String url) throws Exception {
        Response response = getClient().newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("GET " + url + " failed: " + response.code());
            }
            // The whole body is read before the length check, so maxLength limits what is
            // returned, not what is downloaded; with maxLength 10 an 11-character body throws.
            String body = response.body().string();
            if (maxLength > 0 && body.length() > maxLength) {
                throw new IOException("GET " + url + " body longer than " + maxLength);
            }
            return body;
        } finally {
            // In finally so the connection is freed on the error paths too.
            response.close();
        }
    }

    /**
     * Synchronized so concurrent first calls build only one client.
     */
    private static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }
}
