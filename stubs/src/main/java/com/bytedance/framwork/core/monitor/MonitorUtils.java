// Stands in for the APM monitor SDK's report calls (vendor SDK, not served): each report is kept, in the
// order received, for getLogs() to read; nothing is uploaded.
package com.bytedance.framwork.core.monitor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MonitorUtils {
    private static final List<JSONObject> logs = new ArrayList<JSONObject>();

    public static void monitorCount(long time, long max, String service, String type, String tag, int value, JSONObject extra) {
        keep(sample("count", time, max, service, type, tag, value, extra));
    }

    public static void monitorDuration(long time, long max, String service, String type, String tag, int value, JSONObject extra) {
        keep(sample("duration", time, max, service, type, tag, value, extra));
    }

    public static void monitorEvent(String tag, JSONObject body) {
        keep(event(tag, body, null, null));
    }

    public static void monitorEventWithStatus(String tag, int status, JSONObject body) {
        keep(event(tag, body, "status", status));
    }

    public static void monitorEventWithExtras(String tag, JSONObject body, JSONObject extra) {
        keep(event(tag, body, "extra", extra));
    }

    public static boolean isMonitorEnabled(String tag) {
        return MonitorConfig.isEnabled(tag);
    }

    /**
     * A copy of every report so far: {log_type: count|duration|event, ...the call's arguments}.
     */
    public static List<JSONObject> getLogs() {
        synchronized (logs) {
            return new ArrayList<JSONObject>(logs);
        }
    }

    private static JSONObject sample(String logType, long time, long max, String service, String type, String tag, int value, JSONObject extra) {
        try {
            return new JSONObject().put("log_type", logType).put("time", time).put("max", max).put("service", service)
                    .put("type", type).put("tag", tag).put("value", value).put("extra", extra);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject event(String tag, JSONObject body, String key, Object value) {
        try {
            JSONObject log = new JSONObject().put("log_type", "event").put("tag", tag).put("body", body);
            return key != null ? log.put(key, value) : log;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void keep(JSONObject log) {
        synchronized (logs) {
            logs.add(log);
        }
    }
}
