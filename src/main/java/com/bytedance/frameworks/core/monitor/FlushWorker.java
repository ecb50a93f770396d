/*
 * Background thread that moves queued LogEntry items into the MonitorHost database one per pass
 * and gathers stored rows into a JSON batch when one is due. The LogEntry list and the stop flag
 * are shared with the creator. Producers must lock the list itself, and a set flag ends the loop
 * at its next check. Each pass also calls flushExpired and notifies the listeners. The thread
 * sleeps up to 15 seconds only when the queue was empty, and wakeUp ends that sleep early.
 */
package com.bytedance.frameworks.core.monitor;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * handle sending log and db in the background.
 */
public class FlushWorker extends Thread {
    private final Object lock = new Object();
    private final AtomicBoolean stopped;
    private LinkedList<LogEntry> queue;
    private Context context;
    private JSONObject header;
    private long lastSendTime = 0;
    private int intervalSeconds = 120;
    private volatile boolean enabled = true;
    private int maxCount = 100;
    private MonitorManager config;

    public interface FlushListener {
        void onTick();
    }

    /**
     * Static, so all workers share these listeners; the copy-on-write list lets run iterate while
     * addListener adds.
     */
    private static List<FlushListener> listeners = new CopyOnWriteArrayList<>();

    public FlushWorker(Context context, LinkedList<LogEntry> queue,
                       MonitorManager config,
                       AtomicBoolean stop) {
        this.context = context;
        this.queue = queue;
        this.config = config;
        this.stopped = stop;
    }

    /**
     * Returns true once an entry is polled and config exists, even when storing it failed or was
     * skipped while disabled; either way the entry has left the queue. With a null config the
     * polled entry is dropped and false is returned.
     */
    private boolean sendOne() {
        boolean hasSent = false;

        LogEntry log = null;
        synchronized (queue) {
            if(queue.isEmpty())
                return false;

            //remove first element from the queue
            //return null if this queue is empty
            log = queue.poll();
        }

        if (log != null) {
            if (config == null) {
                return hasSent;
            }

            hasSent = true;

            try {
                if (enabled) {
                    config.getDelegate().insertLog(log.logType, log.logValue);
                }
            } catch (Exception e) {
            }
        }
        return hasSent;
    }

    public static synchronized void addListener(FlushListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void run() {
        while(!isStopped()){
            boolean hasQueueLog = sendOne();

            this.config.flushExpired();

            if(isStopped())
                break;

            sendBatch();

            if(listeners!=null && !listeners.isEmpty()) {
                for(FlushListener listener: listeners) {
                    listener.onTick();
                }
            }

            if(!hasQueueLog) {
                synchronized (lock) {
                    try {
                        lock.wait(15000);
                    } catch (InterruptedException e) {
                        Log.e("logSenderThred", "Thread wait failed :" + e.toString());
                    }
                }
            }
        }
    }

    /**
     * A batch is due when more than maxCount rows are stored, or when more than intervalSeconds
     * have passed since the last one. lastSendTime starts at 0, so the first call is always due. A
     * failed count gives -1, which leaves only the time rule. With the defaults, 80 rows and 130 s
     * since the last batch give 130 > 120, so a batch is built.
     */
    private void sendBatch() {
        long now = System.currentTimeMillis();
        MonitorHost monitorhosst = config.getDelegate();
        final long logSize = monitorhosst.countLogs(null);
        if(logSize<=maxCount && (now-lastSendTime)/1000<=intervalSeconds)
            return;

        JSONObject data = new JSONObject();
        // Always asks for 100 rows, whatever maxCount is. A result of -1 means no rows or no
        // database, and the method returns before lastSendTime moves, so the batch is due again on
        // the next pass.
        long sentId = monitorhosst.fetchLogs(data,100);
        if(sentId<0)
            return;

        lastSendTime = now;

        if(data==null || data.length()<=0)
            return;
        try {
            if(header!=null)
                data.put("header",header);

            // While disabled, every fetched row up to sentId is deleted instead of kept.
            if(!enabled) {
                monitorhosst.deleteLogs(sentId, true);
                return;
            }

            final String body = data.toString();
            // A body that ReportPolicy rejects is deleted the same way; any other body leaves its
            // rows in the table.
            if (ReportPolicy.shouldDrop(body)) {
                monitorhosst.deleteLogs(sentId,true);
                return;
            }
        } catch (Exception e) {
            Log.e("logSenderThred", "json resolve failed:" + Log.getStackTraceString(e));
        }
    }

    void wakeUp() {
        synchronized (lock) {
            lock.notify();
        }
    }

    public void setIntervalSeconds(int intervalSeconds) {
        if (intervalSeconds > 0) {
            this.intervalSeconds = intervalSeconds;
        }
    }

    public void setHeader(JSONObject header) {
        if(header==null)
            return;
        if(header.length()<=0)
            return;
        this.header = header;
    }

    public void setMaxCount(int maxCount) {
        if (maxCount > 0) {
            this.maxCount = maxCount;
        }
    }

    private boolean isStopped() {
        return stopped.get();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
