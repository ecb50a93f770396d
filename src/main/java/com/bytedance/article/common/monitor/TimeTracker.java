/*
 * Keeps process-wide timing values in static fields that any caller can overwrite; the accessors
 * are plain reads and writes of timestamp and lastUpdate.
 */
package com.bytedance.article.common.monitor;

public class TimeTracker {

    public static long timestamp = 0;
    public static long interval = 0;
    public static long elapsed = 0;
    private static long lastUpdate = 0;
    private static boolean paused = false;
    private static Object lock = new Object();

    public static long getTimestamp() {
        return timestamp;
    }

    public static void setTimestamp(long ts) {
        timestamp = ts;
    }

    public static void setLastUpdate(long t) {
        lastUpdate = t;
    }

    public static long getLastUpdate() {
        return lastUpdate;
    }
}
