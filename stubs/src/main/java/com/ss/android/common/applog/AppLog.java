// Stands in for the vendor analytics SDK (AppLog): ids made once and kept in SharedPreferences,
// events recorded in memory (read back with getEvents) instead of uploaded, common URL params.
package com.ss.android.common.applog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.bytedance.common.utility.NetworkUtils;
import com.ss.android.common.AppContext;
import com.ss.android.common.util.EventsSender;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The server device id and install id are made on the first init and kept in the "applog_stats"
 * preferences; once they exist the config listener is told (on the main thread). A session starts
 * with the first activity ("launch" event) and ends on onAppQuit or after 30 s in the background
 * ("terminate" event with its duration in seconds).
 */
public class AppLog {

    public interface ILogEncryptConfig {
        boolean getEncryptSwitch();

        boolean getEventV3Switch();

        boolean getRecoverySwitch();
    }

    public interface ConfigUpdateListenerEnhanced {
        void handleConfigUpdate(JSONObject extraParams);

        void onConfigUpdate();

        void onRemoteConfigUpdate(boolean success);
    }

    /**
     * One recorded event. Events sent through AppLogNewUtils.onEventV3 have category "event_v3"
     * and the event name as tag.
     */
    public static class Event {
        public final String category;
        public final String tag;
        public final String label;
        public final long value;
        public final long extValue;
        public final JSONObject params;

        Event(String category, String tag, String label, long value, long extValue, JSONObject params) {
            this.category = category;
            this.tag = tag;
            this.label = label;
            this.value = value;
            this.extValue = extValue;
            this.params = params;
        }

        JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("category", category).put("tag", tag).put("label", label).put("value", value)
                        .put("ext_value", extValue).put("params", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        public String toString() {
            return toJson().toString();
        }
    }

    private static final String SP_NAME = "applog_stats";
    private static final int MAX_EVENTS = 1000;
    private static final long SESSION_TIMEOUT_MS = 30 * 1000;

    private static final List<Event> sEvents = new ArrayList<Event>();
    private static final CountDownLatch sInitLatch = new CountDownLatch(1);

    private static Context sContext;
    private static AppContext sAppContext;
    private static String sChannel;
    private static int sAppId;
    private static ILogEncryptConfig sEncryptConfig;
    private static Bundle sCustomHeader;
    private static String sAppLanguage;
    private static String sAppRegion;
    private static volatile String sDeviceId = "";
    private static volatile String sInstallId = "";
    private static ConfigUpdateListenerEnhanced sConfigListener;
    private static boolean sConfigDelivered;

    private static String sSessionId;
    private static long sSessionStart;
    private static long sPauseTime;

    public static void setAppContext(AppContext appContext) {
        sAppContext = appContext;
    }

    public static void setChannel(String channel) {
        sChannel = channel;
    }

    public static void setAppId(int appId) {
        sAppId = appId;
    }

    public static void setLogEncryptConfig(ILogEncryptConfig config) {
        sEncryptConfig = config;
    }

    public static void setCustomerHeader(Bundle header) {
        sCustomHeader = header;
    }

    public static void setAppLanguageAndRegion(String language, String region) {
        sAppLanguage = language;
        sAppRegion = region;
    }

    public static void init(Context context) {
        synchronized (AppLog.class) {
            sContext = context.getApplicationContext();
            sConfigDelivered = false;
            SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            String did = sp.getString("device_id", "");
            String iid = sp.getString("install_id", "");
            if (TextUtils.isEmpty(did) || TextUtils.isEmpty(iid)) {
                SecureRandom random = new SecureRandom();
                did = TextUtils.isEmpty(did) ? String.valueOf(random.nextLong() & Long.MAX_VALUE) : did;
                iid = TextUtils.isEmpty(iid) ? String.valueOf(random.nextLong() & Long.MAX_VALUE) : iid;
                sp.edit().putString("device_id", did).putString("install_id", iid).apply();
            }
            sDeviceId = did;
            sInstallId = iid;
        }
        sInitLatch.countDown();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ConfigUpdateListenerEnhanced listener;
                synchronized (AppLog.class) {
                    sConfigDelivered = true;
                    listener = sConfigListener;
                }
                if (listener != null) {
                    listener.onConfigUpdate();
                }
            }
        });
    }

    /**
     * A listener set after the ids were delivered is told at once (posted to the main thread).
     */
    public static synchronized void setConfigUpdateListener(final ConfigUpdateListenerEnhanced listener) {
        sConfigListener = listener;
        if (sConfigDelivered && listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onConfigUpdate();
                }
            });
        }
    }

    public static String getServerDeviceId() {
        return sDeviceId;
    }

    public static String getInstallId() {
        return sInstallId;
    }

    /**
     * Waits (at most 2 s) for an init that another thread is running; returns at once when init
     * has finished or never started.
     */
    public static void tryWaitDeviceInit() {
        if (sContext == null) {
            return;
        }
        try {
            sInitLatch.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void getSSIDs(Map<String, String> map) {
        if (!TextUtils.isEmpty(sDeviceId)) {
            map.put("device_id", sDeviceId);
        }
        if (!TextUtils.isEmpty(sInstallId)) {
            map.put("install_id", sInstallId);
        }
    }

    /**
     * Appends the common params (see putCommonParams) to the query of url, for example
     * "https://a.example/x/?q=1" gives "https://a.example/x/?q=1&device_id=...&iid=...&aid=1138...".
     */
    public static String addCommonParams(String url, boolean isApi) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        putCommonParams(params, isApi);
        StringBuilder sb = new StringBuilder(url);
        char last = url.charAt(url.length() - 1);
        boolean needSeparator = last != '?' && last != '&';
        boolean hasQuery = url.indexOf('?') >= 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (needSeparator) {
                sb.append(hasQuery ? '&' : '?');
            }
            sb.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
            needSeparator = true;
            hasQuery = true;
        }
        return sb.toString();
    }

    /**
     * Ids, network access, app identity (from the AppContext), device and language. Values not
     * known yet (empty ids, no AppContext) are left out. isApi does not change the set.
     */
    static void putCommonParams(Map<String, String> params, boolean isApi) {
        if (!TextUtils.isEmpty(sDeviceId)) {
            params.put("device_id", sDeviceId);
        }
        if (!TextUtils.isEmpty(sInstallId)) {
            params.put("iid", sInstallId);
        }
        String ac = sContext == null ? null : NetworkUtils.getNetworkAccessType(sContext);
        if (ac != null) {
            params.put("ac", ac);
        }
        if (!TextUtils.isEmpty(sChannel)) {
            params.put("channel", sChannel);
        }
        params.put("aid", String.valueOf(sAppId));
        AppContext app = sAppContext;
        if (app != null) {
            params.put("app_name", String.valueOf(app.getAppName()));
            params.put("version_code", String.valueOf(app.getVersionCode()));
            params.put("version_name", String.valueOf(app.getVersion()));
            params.put("manifest_version_code", String.valueOf(app.getManifestVersionCode()));
            params.put("update_version_code", String.valueOf(app.getUpdateVersionCode()));
        }
        params.put("device_platform", "android");
        params.put("device_type", Build.MODEL);
        params.put("device_brand", Build.BRAND);
        params.put("language", Locale.getDefault().getLanguage());
        params.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
        params.put("os_version", String.valueOf(Build.VERSION.RELEASE));
        if (!TextUtils.isEmpty(sAppLanguage)) {
            params.put("app_language", sAppLanguage);
        }
        if (!TextUtils.isEmpty(sAppRegion)) {
            params.put("app_region", sAppRegion);
        }
    }

    /**
     * Records the event (a copy of extJson is kept) and hands it, with the custom header, to the
     * debug EventsSender. With an encrypt config whose event v3 switch is off, "event_v3" events
     * are dropped.
     */
    public static void onEvent(Context context, String category, String tag, String label, long value,
                               long extValue, JSONObject extJson) {
        if ("event_v3".equals(category) && sEncryptConfig != null && !sEncryptConfig.getEventV3Switch()) {
            return;
        }
        JSONObject params;
        try {
            params = extJson == null ? new JSONObject() : new JSONObject(extJson.toString());
        } catch (JSONException e) {
            params = extJson;
        }
        Event event = new Event(category, tag, label, value, extValue, params);
        synchronized (sEvents) {
            if (sEvents.size() >= MAX_EVENTS) {
                sEvents.remove(0);
            }
            sEvents.add(event);
        }
        JSONObject sent = event.toJson();
        Bundle header = sCustomHeader;
        if (header != null) {
            try {
                JSONObject headerJson = new JSONObject();
                for (String key : header.keySet()) {
                    headerJson.put(key, String.valueOf(header.get(key)));
                }
                sent.put("header", headerJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        EventsSender.inst().putEvent(sent);
    }

    /**
     * The recorded events, oldest first (at most the last 1000).
     */
    public static List<Event> getEvents() {
        synchronized (sEvents) {
            return new ArrayList<Event>(sEvents);
        }
    }

    public static void clearEvents() {
        synchronized (sEvents) {
            sEvents.clear();
        }
    }

    public static synchronized void onActivityCreate(Activity activity) {
        if (sSessionId == null) {
            startSession();
        }
    }

    public static synchronized void onResume(Activity activity) {
        long now = System.currentTimeMillis();
        if (sSessionId != null && sPauseTime > 0 && now - sPauseTime > SESSION_TIMEOUT_MS) {
            endSession(sPauseTime);
        }
        sPauseTime = 0;
        if (sSessionId == null) {
            startSession();
        }
    }

    public static synchronized void onPause(Activity activity) {
        sPauseTime = System.currentTimeMillis();
    }

    public static synchronized void onAppQuit() {
        if (sSessionId != null) {
            endSession(System.currentTimeMillis());
        }
    }

    /**
     * Records "active_user" the first time the app is used on a calendar day.
     */
    public static void activeUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String today = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        if (!today.equals(sp.getString("active_day", null))) {
            sp.edit().putString("active_day", today).apply();
            onEvent(context, "event_v3", "active_user", null, 0, 0, null);
        }
    }

    private static void startSession() {
        sSessionId = UUID.randomUUID().toString();
        sSessionStart = System.currentTimeMillis();
        onEvent(sContext, "event_v3", "launch", null, 0, 0, sessionParams(0));
    }

    private static void endSession(long endTime) {
        onEvent(sContext, "event_v3", "terminate", null, 0, 0, sessionParams((endTime - sSessionStart) / 1000));
        sSessionId = null;
    }

    private static JSONObject sessionParams(long durationSeconds) {
        JSONObject json = new JSONObject();
        try {
            json.put("session_id", sSessionId);
            if (durationSeconds > 0) {
                json.put("duration", durationSeconds);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
