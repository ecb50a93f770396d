package com.bytedance.frameworks.baselib.network.http.executor;

import com.bytedance.frameworks.baselib.network.http.HttpRequestInfo;
import com.bytedance.frameworks.baselib.network.http.UrlProcessor;
import com.bytedance.retrofit2.a.c;
import com.bytedance.retrofit2.m;
import com.bytedance.retrofit2.n;
import com.bytedance.retrofit2.o;
import com.bytedance.retrofit2.t;

/**
 * Registered as both n and o; only the a(m) overload does any work.
 */
public class ResponseCallback implements n, o {
    @Override
    public void a(m request) {
        // A null request is ignored.
        if (request != null) {
            final String url = request.c();
            // rewrite the url, using the request info when one is attached
            request.a(request.b() instanceof HttpRequestInfo ?
                    UrlProcessor.processUrl(url, (HttpRequestInfo)request.b()) :
                    UrlProcessor.processUrl(url));
            // When a() is true the url is passed through processUrl a second time, now with the
            // boolean overload.
            if (request.a()) {
                sendCachedResponse(request);
            }
        }
    }

    @Override
    public void a(c call, t ssResponse) throws Throwable {

    }

    /**
     * Any Throwable is printed and swallowed, so a(String) is not called and the request keeps the
     * url from the first pass.
     */
    private void sendCachedResponse(m args) {
        try {
            String url = args.c();
            args.a(UrlProcessor.processUrl(url, true));
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
