package com.bytedance.frameworks.baselib.network.http.executor;

import com.bytedance.frameworks.baselib.network.http.HttpRequestInfo;
import com.bytedance.frameworks.baselib.network.http.UrlProcessor;
import com.bytedance.retrofit2.RequestBuilder;
import com.bytedance.retrofit2.RequestInterceptor;
import com.bytedance.retrofit2.ResponseInterceptor;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;

/**
 * Implements both interceptors; only the request overload does any work.
 */
public class ResponseCallback implements RequestInterceptor, ResponseInterceptor {
    @Override
    public void intercept(RequestBuilder request) {
        // A null request is ignored.
        if (request != null) {
            final String url = request.getUrl();
            // rewrite the url, using the request info when one is attached
            request.setUrl(request.getExtraInfo() instanceof HttpRequestInfo ?
                    UrlProcessor.processUrl(url, (HttpRequestInfo)request.getExtraInfo()) :
                    UrlProcessor.processUrl(url));
            // When isAddCommonParams() is true the url is passed through processUrl a second time, now with the
            // boolean overload.
            if (request.isAddCommonParams()) {
                sendCachedResponse(request);
            }
        }
    }

    @Override
    public void intercept(Request call, SsResponse ssResponse) throws Throwable {

    }

    /**
     * Any Throwable is printed and swallowed, so setUrl is not called and the request keeps the
     * url from the first pass.
     */
    private void sendCachedResponse(RequestBuilder args) {
        try {
            String url = args.getUrl();
            args.setUrl(UrlProcessor.processUrl(url, true));
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
