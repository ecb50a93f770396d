// Stand-in for the vendor Retrofit fork's RequestBuilder (m in the first commit): a request that the interceptors may
// still change before it is sent.
package com.bytedance.retrofit2;

import okhttp3.Request;
import okhttp3.RequestBody;

public final class RequestBuilder {
    private final String method;
    private String url;
    private final RequestBody body;
    private Object extraInfo;

    RequestBuilder(String method, String url, RequestBody body) {
        this.method = method;
        this.url = url;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Whatever an interceptor attached; it travels with the sent request as its tag.
     */
    public Object getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Object extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Every request of an API interface asks the network layer for its common parameters.
     */
    public boolean isAddCommonParams() {
        return true;
    }

    Request build() {
        return new Request.Builder().url(url).method(method, body).tag(extraInfo).build();
    }
}
