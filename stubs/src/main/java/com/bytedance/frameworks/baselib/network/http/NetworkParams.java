// Stand-in for the vendor network library's NetworkParams: holds the app's request hooks that TtNetInit installs.
package com.bytedance.frameworks.baselib.network.http;

import java.util.Map;

/**
 * Holds the app's hooks for common request parameters and for request monitoring; TtNetInit sets them.
 */
public class NetworkParams {
    private static ApiProcessHook<HttpRequestInfo> apiProcessHook;
    private static MonitorProcessHook<HttpRequestInfo> monitorProcessHook;

    public interface ApiProcessHook<T> {
        void onApiError(String url, Throwable error, long time, T requestInfo);

        void onApiOk(String url, long time, T requestInfo);

        String addCommonParams(String url, boolean postData);

        void putCommonParams(Map<String, String> params, boolean postData);

        void onTryInit();
    }

    public interface MonitorProcessHook<T> {
        void monitorApiError(long time, long sendTimeMs, String url, String routeVia, T requestInfo, Throwable error);

        void monitorApiOk(long time, long sendTimeMs, String url, String routeVia, T requestInfo);
    }

    public static void setApiProcessHook(ApiProcessHook<HttpRequestInfo> hook) {
        apiProcessHook = hook;
    }

    public static ApiProcessHook<HttpRequestInfo> getApiProcessHook() {
        return apiProcessHook;
    }

    public static void setMonitorProcessHook(MonitorProcessHook<HttpRequestInfo> hook) {
        monitorProcessHook = hook;
    }

    public static MonitorProcessHook<HttpRequestInfo> getMonitorProcessHook() {
        return monitorProcessHook;
    }

    /**
     * The url unchanged while no hook is set.
     */
    public static String addCommonParams(String url, boolean postData) {
        return apiProcessHook != null ? apiProcessHook.addCommonParams(url, postData) : url;
    }

    public static void putCommonParams(Map<String, String> params, boolean postData) {
        if (apiProcessHook != null) {
            apiProcessHook.putCommonParams(params, postData);
        }
    }

    public static void tryInit() {
        if (apiProcessHook != null) {
            apiProcessHook.onTryInit();
        }
    }
}
