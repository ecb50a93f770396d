// Stand-in for TTNet's RetrofitUtils: builds the Retrofit of a host over one shared OkHttp client that carries
// the cookies and reports every request to the app's hooks (NetworkParams).
package com.bytedance.ttnet.utils;

import com.bytedance.frameworks.baselib.network.http.HttpRequestInfo;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.frameworks.baselib.network.http.cookie.CookieInterceptor;
import com.bytedance.frameworks.baselib.network.http.executor.ResponseCallback;
import com.bytedance.frameworks.baselib.network.http.executor.gson.GsonConverterFactory;
import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.RequestInterceptor;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttnet.TtNetInit;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RetrofitUtils {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new CookieInterceptor())
            .addInterceptor(RetrofitUtils::monitor)
            .build();

    /**
     * On each request config runs first, then ResponseCallback rewrites the url (UrlProcessor) and adds the common
     * parameters. A null factory converts with Gson.
     */
    public static Retrofit createSsRetrofit(String baseUrl, RequestInterceptor config, Converter.Factory factory) {
        return new Retrofit(baseUrl, client, Arrays.asList(config, new ResponseCallback()),
                factory != null ? factory : GsonConverterFactory.createDefault(), TtNetInit.getExecutor());
    }

    public static <T> T createService(Retrofit retrofit, Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * Any HTTP answer counts as ok here; only a failed exchange is an error.
     */
    private static Response monitor(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpRequestInfo info = request.tag() instanceof HttpRequestInfo ? (HttpRequestInfo) request.tag()
                : new HttpRequestInfo();
        String url = request.url().toString();
        NetworkParams.ApiProcessHook<HttpRequestInfo> apiHook = NetworkParams.getApiProcessHook();
        NetworkParams.MonitorProcessHook<HttpRequestInfo> monitorHook = NetworkParams.getMonitorProcessHook();
        info.requestStart = System.currentTimeMillis();
        try {
            Response response = chain.proceed(request);
            info.responseBack = info.requestEnd = System.currentTimeMillis();
            info.totalTime = info.requestEnd - info.requestStart;
            if (apiHook != null) {
                apiHook.onApiOk(url, info.totalTime, info);
            }
            if (monitorHook != null) {
                monitorHook.monitorApiOk(info.totalTime, info.requestStart, url, "okhttp", info);
            }
            return response;
        } catch (IOException e) {
            info.requestEnd = System.currentTimeMillis();
            info.totalTime = info.requestEnd - info.requestStart;
            if (apiHook != null) {
                apiHook.onApiError(url, e, info.totalTime, info);
            }
            if (monitorHook != null) {
                monitorHook.monitorApiError(info.totalTime, info.requestStart, url, "okhttp", info, e);
            }
            throw e;
        }
    }
}
