package com.bytedance.frameworks.baselib.network.http.cookie;

import android.webkit.CookieManager;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A java.net.CookieHandler backed by the WebView cookie store, so requests and web pages share one cookie jar.
 */
public class WebViewCookieHandler extends CookieHandler {
    private final CookieManager cookieManager;

    public WebViewCookieHandler(CookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
        // getCookie returns all cookies for the URL as one header value, joined by semicolons.
        String cookie = cookieManager.getCookie(uri.toString());
        // With no stored cookie, no Cookie header is sent at all, rather than an empty one.
        return cookie == null || cookie.isEmpty() ? Collections.<String, List<String>>emptyMap()
                : Collections.singletonMap("Cookie", Collections.singletonList(cookie));
    }

    /**
     * Stores each Set-Cookie header of the response, its name matched case-insensitively.
     */
    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) {
        for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
                for (String cookie : entry.getValue()) {
                    // Each header value is one cookie; CookieManager applies its domain and path
                    // attributes itself.
                    cookieManager.setCookie(uri.toString(), cookie);
                }
            }
        }
    }
}
