// Stand-in for TTNet's TtNetInit: installs the app's hooks for the requests that RetrofitUtils builds.
package com.bytedance.ttnet;

import android.content.Context;

import com.bytedance.frameworks.baselib.network.http.HttpRequestInfo;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.frameworks.baselib.network.http.executor.PriorityExecutor;

import java.util.concurrent.Executor;

public class TtNetInit {
    private static TtNetDepend depend;
    private static Executor executor = new PriorityExecutor();

    public static void setDepend(TtNetDepend ttNetDepend) {
        depend = ttNetDepend;
    }

    /**
     * callExecutor runs enqueued calls (null keeps the PriorityExecutor). The stand-in has no native stack, so
     * there is nothing for forceInit to force.
     */
    public static void init(Context context, NetworkParams.ApiProcessHook<HttpRequestInfo> apiHook,
            NetworkParams.MonitorProcessHook<HttpRequestInfo> monitorHook, Executor callExecutor, boolean forceInit) {
        NetworkParams.setApiProcessHook(apiHook);
        NetworkParams.setMonitorProcessHook(monitorHook);
        if (callExecutor != null) {
            executor = callExecutor;
        }
    }

    public static Executor getExecutor() {
        return executor;
    }
}
