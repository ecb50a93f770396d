// Stand-in for the push SDK's PushSdkCallback: the adapter through which the SDK asks the app.
package com.ss.android.pushmanager;

import android.content.Context;
import android.util.Pair;

import com.ss.android.message.PushMessageInfo;

import java.util.Map;

import org.json.JSONObject;

public interface PushSdkCallback {
    void init(Context context);

    String transformUrl(Context context, String url);

    void onEvent(Context context, String category, String tag, String label, long value, long extValue, JSONObject extJson);

    Pair<String, String> getPushAppConfig();

    Pair<String, String> getSecondPushAppConfig();

    Pair<String, String> getThirdPushAppConfig();

    void reportException(Throwable throwable);

    int getErrorCode(Throwable throwable, String[] remoteIp);

    void logEvent(Context context, String event, JSONObject params);

    PushMessageInfo getPushMessageInfo();

    void onPushMessage(Context context, int type, String message, int from, String extra);

    void monitorEvent(String service, JSONObject json);

    String getHost();

    void trackPushEvent(int type, int from, String id, int status, String extra);

    void onTokenResult(boolean success, String type, String token, String extra);

    void onRegisterResult(boolean success, String type, String extra);

    Map<String, String> getCommonParams();

    boolean isPushEnabled();

    String getPayloadKey();

    boolean isNotificationEnabled();
}
