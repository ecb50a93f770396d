// Stand-in for TTNet's TtNetDepend: what the app supplies to the network stack (events, config servers, storage).
package com.bytedance.ttnet;

import android.content.Context;
import android.location.Address;

import org.json.JSONObject;

import java.util.Map;

public interface TtNetDepend {
    void onEvent(Context context, String tag, String label);

    void onEventJson(Context context, JSONObject extendObj);

    String[] getConfigServers();

    String getCookieDomain();

    boolean isDebug();

    Context getContext();

    Address getLocationAddress(Context context);

    String executeGet(int timeout, String url) throws Exception;

    int checkHttpRequestException(Throwable throwable, String[] ipRemote);

    void monitorLogSend(String category, JSONObject jsonObject);

    String getHostPrefix();

    int getProviderInt(Context context, String key, int defValue);

    String getProviderString(Context context, String key, String defValue);

    void saveMapToProvider(Context context, Map<String, ?> map);
}
