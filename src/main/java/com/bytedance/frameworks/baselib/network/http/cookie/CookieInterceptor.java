/*
 * An OkHttp interceptor that connects the JVM-wide default CookieHandler to each call. Before the
 * call goes on, it copies the request headers into a map, asks the handler for cookie headers for
 * the request URI, and adds any X-SS-Cookie, Cookie or Cookie2 values to a rebuilt request. After
 * the chain returns, it passes the response headers to the handler so it can store them, using the
 * same URI. Failures on either side are logged or printed and never stop the call.
 */
package com.bytedance.frameworks.baselib.network.http.cookie;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;

public class CookieInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        URI uri = request.url().uri();
        // The handler is read once per call. If it is null, the request passes through unchanged
        // and nothing is stored.
        CookieHandler cookieHandler = CookieHandler.getDefault();
        if (cookieHandler != null) {
            // Attach cookies supplied by the default CookieHandler to the outgoing request
            try {
                Map<String, java.util.List<String>> headerMap = new HashMap<>();
                Headers headers = request.headers();
                if (headers != null) {
                    Set<String> headerNames = headers.names();
                    if (headerNames != null) {
                        for (String name : headerNames) {
                            // values(name) returns every value for that name, so a repeated header
                            // keeps all of its values in the map.
                            headerMap.put(name, headers.values(name));
                        }
                    }
                }

                Map<String, List<String>> cookieHeaders = null;
                try {
                    cookieHeaders = cookieHandler.get(uri, headerMap);
                } catch (IOException e) {
                    // Level 5 is OkHttp's warning level. resolve("/...") replaces the path and
                    // drops the query, so only the scheme and host reach the log.
                    Platform.get().log(5, "Loading cookies failed for " + uri.resolve("/..."), e);
                }

                if (cookieHeaders != null && cookieHeaders.size() > 0) {
                    Request.Builder builder = request.newBuilder();

                    for (Map.Entry<String, List<String>> entry : cookieHeaders.entrySet()) {
                        String key = entry.getKey();
                        StringBuilder cookieBuilder = new StringBuilder();
                        // Other keys returned by the handler, and any of these three keys with an
                        // empty list, are skipped.
                        if (("X-SS-Cookie".equalsIgnoreCase(key) || "Cookie".equalsIgnoreCase(key) || "Cookie2".equalsIgnoreCase(
                                key)) && !entry.getValue().isEmpty()) {
                            int i = 0;
                            // For example, ["a=1", "b=2"] is joined into "a=1; b=2".
                            for (String value : entry.getValue()) {
                                if (i > 0) {
                                    cookieBuilder.append("; ");
                                }
                                cookieBuilder.append(value);
                                i++;
                            }

                            // addHeader appends, so a Cookie header already on the request stays
                            // and a second one is added.
                            builder.addHeader(key, cookieBuilder.toString());
                        }
                    }

                    request = builder.build();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        Response response = chain.proceed(request);
        if (cookieHandler != null) {
            // Hand the response headers back to the CookieHandler so it can store cookies
            try {
                Map<String, java.util.List<String>> headerMap = new HashMap<>();
                Headers headers = response.headers();
                if (headers != null) {
                    Set<String> headerNames = headers.names();
                    if (headerNames != null) {
                        for (String name : headerNames) {
                            headerMap.put(name, headers.values(name));
                        }
                    }
                }

                try {
                    // The URI is the one taken from the request before proceeding.
                    cookieHandler.put(uri, headerMap);
                } catch (IOException e) {
                    Platform.get().log(5, "Saving cookies failed for " + uri.resolve("/..."), e);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // The response is returned unchanged, whatever the handler did with it.
        return response;
    }
}
