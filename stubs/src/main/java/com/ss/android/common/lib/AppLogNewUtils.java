// Stands in for the vendor analytics SDK's event-v3 entry: hands events to AppLog, which records
// them (AppLog.getEvents).
package com.ss.android.common.lib;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

public class AppLogNewUtils {

    public static void onEventV3(String event, JSONObject params) {
        AppLog.onEvent(null, "event_v3", event, null, 0, 0, params);
    }
}
