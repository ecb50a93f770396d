/*
 * Aggregates monitoring metrics in memory and turns them into JSON events for a background worker.
 * Count values are summed, and timer values are totaled per key-type pair, in two maps.
 * reportCount, reportTimer, reportStore and enqueue skip aggregation and push events straight onto
 * a shared bounded queue. The worker is given this manager, the queue and the initialized flag,
 * and is woken on each enqueue. flushExpired moves map entries older than expireSeconds into that
 * queue, averaging timers, and loadConfig copies MonitorConfig settings into both the manager and
 * the worker.
 */
package com.bytedance.frameworks.core.monitor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class MonitorManager {
    /**
     * Created lazily by getInstance, so all callers share one manager and one worker.
     */
    private static MonitorManager instance;
    /**
     * Keyed by key followed by type. Guarded by synchronizing on the map itself, and holds running
     * sums until flushExpired removes them.
     */
    private final HashMap<String, CountEntry> countStats = new HashMap<String, CountEntry>();
    private final HashMap<String, TimerEntry> timerStats = new HashMap<String, TimerEntry>();
    /**
     * Shared with the worker. Every access in this class synchronizes on the list, and enqueue
     * caps it at 2000 entries.
     */
    private final LinkedList<LogEntry> pendingQueue = new LinkedList<LogEntry>();
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private JSONObject config;
    /**
     * Age in seconds after which an aggregated entry is flushed. It is also pushed to the worker
     * as its interval.
     */
    private int expireSeconds = 120;
    private int cacheLimit = 100;
    private MonitorHost hostDelegate;
    private Context appContext;
    private ReportPolicy.ReportFilter reportSender;
    private FlushWorker worker;

    /**
     * Order matters here: the worker must be assigned before loadConfig runs, or loadConfig would
     * not push settings into it. The ReportSender becomes the global ReportPolicy filter.
     */
    private MonitorManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.hostDelegate = MonitorHost.getInstance(context);
        this.reportSender = new ReportPolicy.ReportSender(context, "monitor");
        ReportPolicy.setFilter(reportSender);
        this.worker = new FlushWorker(context, pendingQueue, this, initialized);
        this.worker.start();
        loadConfig();
    }

    /**
     * Only the first call's context is used. Contexts passed in later calls are ignored once the
     * instance exists.
     */
    public static MonitorManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MonitorManager.class) {
                if (instance == null) {
                    instance = new MonitorManager(context);
                }
            }
        }
        return instance;
    }

    public MonitorHost getDelegate() {
        return hostDelegate;
    }

    /**
     * An empty type or key is silently ignored. lastUpdate is set only when the entry is created,
     * so expiry counts from the first add, not the latest. Example: adding 2 and then 3 to the
     * same pair gives a value of 5.
     */
    public void addCount(String type, String key, float value) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(key)) {
            String statKey = key + type;
            long timestamp = System.currentTimeMillis() / 1000;
            synchronized (countStats) {
                CountEntry entry = countStats.get(statKey);
                if (entry == null) {
                    entry = new CountEntry(key, type, 0, timestamp);
                    countStats.put(statKey, entry);
                }
                entry.value += value;
            }
        }
    }

    /**
     * Keeps a sum and a sample count, and the flushed value is their mean. Example: samples 10 and
     * 20 give total 30 and count 2, so 15 is reported.
     */
    protected void addTimer(String type, String key, float value) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(key)) {
            String statKey = key + type;
            long timestamp = System.currentTimeMillis() / 1000;
            synchronized (timerStats) {
                TimerEntry entry = timerStats.get(statKey);
                if (entry == null) {
                    entry = new TimerEntry(key, type, 0, 0, timestamp);
                    timerStats.put(statKey, entry);
                }
                entry.total += value;
                entry.count++;
            }
        }
    }

    /**
     * Events with an empty type or data are dropped. The worker is woken after every add while the
     * queue lock is still held.
     */
    protected void enqueue(String eventType, String jsonData) {
        if (!TextUtils.isEmpty(jsonData) && !TextUtils.isEmpty(eventType)) {
            synchronized (pendingQueue) {
                // drop the oldest event once the queue is full
                if (pendingQueue.size() >= 2000) {
                    // Polling before adding keeps the size at or below 2000.
                    pendingQueue.poll();
                }
                pendingQueue.add(new LogEntry(eventType, jsonData));
                worker.wakeUp();
            }
        }
    }

    /**
     * Unlike addCount, this sends one event at once without merging it with earlier values.
     */
    protected void reportCount(String type, String key, float value) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(key)) {
            JSONObject json = new JSONObject();
            try {
                json.put("type", type);
                json.put("key", key);
                json.put("value", value);
                enqueue("count", json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a single timer sample as it is, with no averaging.
     */
    protected void reportTimer(String type, String key, float value) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(key)) {
            JSONObject json = new JSONObject();
            try {
                json.put("type", type);
                json.put("key", key);
                json.put("value", value);
                enqueue("timer", json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Store events have no aggregating counterpart in this class.
     */
    protected void reportStore(String type, String key, float value) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(key)) {
            JSONObject json = new JSONObject();
            try {
                json.put("type", type);
                json.put("key", key);
                json.put("value", value);
                enqueue("store", json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Entries strictly older than expireSeconds are removed through the iterator, which avoids
     * ConcurrentModificationException, and then enqueued. Example: with 120 seconds, an entry
     * created at second 1000 is flushed by a call at second 1121 or later. The queue lock is taken
     * while a map lock is held. Any exception is logged and ends the whole pass.
     */
    protected void flushExpired() {
        try {
            long currentTimestamp = System.currentTimeMillis() / 1000;
            synchronized (countStats) {
                if (!countStats.isEmpty()) {
                    Iterator<Map.Entry<String, CountEntry>> iterator = countStats.entrySet().iterator();
                    while (iterator.hasNext()) {
                        CountEntry entry = iterator.next().getValue();
                        if (currentTimestamp - entry.lastUpdate > expireSeconds) {
                            iterator.remove();
                            JSONObject json = packEntry("count", entry, null);
                            if (json != null) {
                                enqueue("count", json.toString());
                            }
                        }
                    }
                }
            }
            synchronized (timerStats) {
                if (!timerStats.isEmpty()) {
                    Iterator<Map.Entry<String, TimerEntry>> iterator = timerStats.entrySet().iterator();
                    while (iterator.hasNext()) {
                        TimerEntry entry = iterator.next().getValue();
                        if (currentTimestamp - entry.lastUpdate > expireSeconds) {
                            iterator.remove();
                            JSONObject json = packEntry("timer", null, entry);
                            if (json != null) {
                                enqueue("timer", json.toString());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("monitorLog", "handleLogToQueue function failed :" + e.toString());
        }
    }

    /**
     * Returns null for an unknown type or a JSON failure, and callers then skip enqueuing. Only
     * the entry that matches type is read, so the other argument may be null.
     */
    private JSONObject packEntry(String type, CountEntry countEntry, TimerEntry timerEntry) {
        JSONObject json = new JSONObject();
        if (type.equals("count")) {
            try {
                json.put("type", countEntry.type);
                json.put("key", countEntry.key);
                json.put("value", countEntry.value);
            } catch (Exception e) {
                json = null;
            }
        } else if (type.equals("timer")) {
            try {
                json.put("type", timerEntry.type);
                json.put("key", timerEntry.key);
                // A float divided by the int count gives the mean. count is at least 1 here
                // because addTimer increments it whenever an entry exists.
                json.put("value", timerEntry.total / timerEntry.count);
            } catch (Exception e) {
                Log.e("monitorLog", "packStatEntry json failed" + e.toString());
                json = null;
            }
        } else {
            json = null;
        }
        return json;
    }

    /**
     * A non-positive expire value from MonitorConfig leaves the previous one, 120 by default, in
     * place, while cacheLimit and config are always overwritten.
     */
    protected void loadConfig() {
        if (MonitorConfig.getIntervalSeconds() > 0) {
            expireSeconds = MonitorConfig.getIntervalSeconds();
        }
        cacheLimit = MonitorConfig.getMaxCount();
        config = MonitorConfig.getHeader();
        if (worker != null) {
            // The worker receives the effective expireSeconds, so a rejected value also leaves the
            // worker on its previous interval.
            worker.setIntervalSeconds(expireSeconds);
            worker.setHeader(config);
            worker.setMaxCount(cacheLimit);
        }
    }

    /**
     * Only forwards the flag to the worker. Aggregation and enqueuing in this class continue
     * either way.
     */
    protected void setEnabled(boolean enabled) {
        if (worker != null) {
            worker.setEnabled(enabled);
        }
    }

    /**
     * Its fields are read and changed only while the timerStats lock is held.
     */
    static class TimerEntry {
        String key;
        String type;
        int count;
        float total;
        long lastUpdate;

        public TimerEntry(String key, String type, int count, float total, long lastUpdate) {
            this.key = key;
            this.type = type;
            this.count = count;
            this.total = total;
            this.lastUpdate = lastUpdate;
        }
    }

    /**
     * Its fields are read and changed only while the countStats lock is held.
     */
    static class CountEntry {
        String key;
        String type;
        float value;
        long lastUpdate;

        public CountEntry(String key, String type, float value, long lastUpdate) {
            this.key = key;
            this.type = type;
            this.value = value;
            this.lastUpdate = lastUpdate;
        }
    }
}
