// Stand-in for TTNet's per-request setup (c.a_2 in the first commit): gives the request its HttpRequestInfo and lets
// the app finish its init first.
package com.bytedance.ttnet;

import com.bytedance.frameworks.baselib.network.http.HttpRequestInfo;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.retrofit2.RequestBuilder;
import com.bytedance.retrofit2.RequestInterceptor;

public class BaseRetrofitConfig implements RequestInterceptor {
    @Override
    public void intercept(RequestBuilder request) {
        request.setExtraInfo(new HttpRequestInfo());
        NetworkParams.tryInit();
    }
}
