// Stand-in for the vendor Retrofit fork's RequestInterceptor (n in the first commit): sees each request before it is
// sent.
package com.bytedance.retrofit2;

public interface RequestInterceptor {
    void intercept(RequestBuilder request);
}
