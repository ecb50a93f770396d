// Stand-in for the vendor Retrofit fork's ResponseInterceptor (o in the first commit).
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Request;

public interface ResponseInterceptor {
    void intercept(Request request, SsResponse response) throws Throwable;
}
