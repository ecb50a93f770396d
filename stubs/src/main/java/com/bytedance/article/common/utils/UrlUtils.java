// Stands in for the vendor url helpers (library code not in the first commit).
package com.bytedance.article.common.utils;

import android.net.Uri;
import android.text.TextUtils;

public class UrlUtils {

    /**
     * A url needs a scheme; http and https also need a host.
     */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return !TextUtils.isEmpty(uri.getHost());
        }
        return true;
    }
}
