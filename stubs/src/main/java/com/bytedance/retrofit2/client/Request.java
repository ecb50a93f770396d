// Stand-in for the vendor Retrofit fork's client.Request (a.c in the first commit); only ResponseInterceptor names it.
package com.bytedance.retrofit2.client;

public final class Request {
}
