/*
 * Static facade that forwards counts, durations and events to MonitorUtils. Every report method
 * swallows any Throwable, so reporting cannot throw into the caller, and the status argument of
 * the count and duration calls is not forwarded. isEnabled is not wrapped and can propagate
 * exceptions. Loading this class creates the MonitorManager singleton, which registers the Marker
 * service and loads settings.
 */
package com.bytedance.article.common.monitor;

import com.bytedance.framwork.core.monitor.MonitorUtils;

import org.json.JSONObject;

public class MonitorReporter {
    // 类加载时初始化监视器管理类
    public static MonitorManager manager = MonitorManager.getInstance();

    /**
     * 对给定的type和tag上报统计信息，status不参与上报。
     */
    public static void reportCount(long now, long max, String serviceName,
            String type, String tag, int value, int status,
            JSONObject extras) {
        try {
            // Everything but status is passed through unchanged; the same holds for
            // reportDuration.
            MonitorUtils.monitorCount(now, max, serviceName, type, tag, value, extras);
        } catch (Throwable t) {
        }
    }

    /**
     * 对给定的type和tag上报时间统计信息，status不参与上报。
     */
    public static void reportDuration(long now, long max, String serviceName,
            String type, String tag, int value, int status,
            JSONObject extras) {
        try {
            MonitorUtils.monitorDuration(now, max, serviceName, type, tag, value, extras);
        } catch (Throwable t) {
        }
    }

    /**
     * 上报事件。
     */
    public static void reportEvent(String tag, JSONObject messageBody) {
        try {
            MonitorUtils.monitorEvent(tag, messageBody);
        } catch (Throwable t) {
        }
    }

    /**
     * 上报带状态的事件。
     */
    public static void reportEventWithStatus(String tag, int status, JSONObject messageBody) {
        try {
            MonitorUtils.monitorEventWithStatus(tag, status, messageBody);
        } catch (Throwable t) {
        }
    }

    /**
     * 上报带附加信息的事件。
     */
    public static void reportEventWithExtras(String tag, JSONObject msgBody, JSONObject extraBody) {
        try {
            MonitorUtils.monitorEventWithExtras(tag, msgBody, extraBody);
        } catch (Throwable t) {
        }
    }

    public static boolean isEnabled(String tag) {
        return MonitorUtils.isMonitorEnabled(tag);
    }
}
