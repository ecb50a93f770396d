/*
 * Catches main-thread stalls. scheduleDump posts a task 500 ms ahead on its own handler thread and
 * cancelDump removes it, so the task runs only when a main-looper message has been running that
 * long. The task records the main thread's stack as text in a shared queue. reportStacks drains
 * that queue into one JSON post, triggered either when the queue grows past its limit or by the
 * ten-minute timer. A 5xx reply pauses stack capture for 30 minutes.
 */
package com.bytedance.article.common.lag;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.frameworks.core.thread.PriorityRunnable;
import com.bytedance.frameworks.core.thread.TaskScheduler;
import com.bytedance.framwork.core.monitor.HttpResponseException;
import com.bytedance.framwork.core.monitor.MonitorCommon;
import com.bytedance.framwork.core.monitor.MonitorConfig;
import com.bytedance.framwork.core.monitor.MonitorNetUtil;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LagStackReporter implements MonitorCommon.TimerListener {

    /**
     * Delay in ms between the start of a message and the stack dump; a message that finishes
     * sooner cancels the dump first.
     */
    private static final long MSG_THRESHOLD = 500L;
    private static final int MAX_STACKS_PER_REPORT = 50;
    private static final int MAX_REPORTS_PER_100S = 20;
    private static final long MONITOR_DOWN_DURATION =  30 * 60 * 1000L;

    private static volatile LagStackReporter instance;

    private HandlerThread dumpThread;
    private Handler handler;

    /**
     * Shared by the dump thread and the report task, and every access holds its lock.
     */
    private static final LinkedList stackQueue = new LinkedList<>();

    /**
     * Set when a report task starts and read by onTimer to space reports ten minutes apart.
     */
    private volatile long lastReportTime;
    private volatile long blockedTime;
    /**
     * While true, dumpRunnable skips capture; onTimer clears it 30 minutes after blockedTime.
     */
    private static volatile boolean sBlocked = false;

    private JSONObject header;

    /**
     * Starts a dedicated thread so dumps never run on the main thread they sample, then registers
     * for timer ticks.
     */
    private LagStackReporter() {
        dumpThread = new HandlerThread("caton_dump_stack");
        dumpThread.start();
        handler = new Handler(dumpThread.getLooper());
        MonitorCommon.addTimerListener(this);
    }

    /**
     * Lazy double-checked creation; instance is volatile, so other threads see the fully built
     * object.
     */
    static LagStackReporter getInstance() {
        if (instance == null) {
            synchronized (LagStackReporter.class) {
                if (instance == null) {
                    instance = new LagStackReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Called when a main-looper message starts; it posts the same Runnable object each time so
     * cancelDump can remove it.
     */
    public void scheduleDump() {
        handler.postDelayed(dumpRunnable, MSG_THRESHOLD);
    }

    public void cancelDump() {
        handler.removeCallbacks(dumpRunnable);
    }

    private Runnable dumpRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (sBlocked) {
                    return;
                }
                // Capture also needs the caton_monitor switch and API level 21 or higher.
                if (!MonitorConfig.isEnabled("caton_monitor") || Build.VERSION.SDK_INT < 21) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                StackTraceElement[] stackTrace = Looper.getMainLooper().getThread().getStackTrace();
                int i = 0;
                // i is incremented after each frame is appended, so the loop stops once 51 frames
                // are written (i reaches 51, which is greater than 50).
                for (StackTraceElement stackTraceElement : stackTrace) {
                    sb.append("\tat " + (stackTraceElement.getClassName()))
                            .append(".").append(stackTraceElement.getMethodName())
                            .append("(").append(stackTraceElement.getFileName())
                            .append(":").append(stackTraceElement.getLineNumber())
                            .append(")\n");
                    i ++;
                    if (i > MAX_STACKS_PER_REPORT) {
                        break;
                    }
                }

                boolean shouldReport = false;
                synchronized (stackQueue) {
                    // The size is checked before adding: with 21 already queued, the 22nd stack
                    // triggers a report, and that report then sends all 22.
                    if (stackQueue.size() > MAX_REPORTS_PER_100S) {
                        shouldReport = true;
                    }
                    stackQueue.add(sb.toString());
                }
                if (shouldReport) {
                    reportStacks();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onTimer() {
        long now = System.currentTimeMillis();
        // Lifts the server-error pause once 30 minutes have passed since it began.
        if (sBlocked && (now - blockedTime) > MONITOR_DOWN_DURATION) {
            sBlocked = false;
        }
        // Reports the queued stacks if no report started in the last ten minutes; an empty queue
        // sends nothing.
        if (now - lastReportTime > 10 * 60 * 1000L) {
            reportStacks();
        }
    }

    private void reportStacks() {
        TaskScheduler.getInstance().submit(new PriorityRunnable() {
            @Override
            public void run() {
                try {
                    // Updated before draining, so even a run with an empty queue or a failed post
                    // restarts the ten-minute wait.
                    lastReportTime = System.currentTimeMillis();
                    LinkedList queue = new LinkedList();
                    synchronized (stackQueue) {
                        // Copies and clears the queue under the lock, so stacks added during the
                        // upload wait for the next report.
                        queue.addAll(stackQueue);
                        stackQueue.clear();
                    }
                    if (queue.isEmpty()) {
                        return;
                    }
                    JSONObject mainObj = new JSONObject();
                    JSONArray array = new JSONArray();
                    while (!queue.isEmpty()) {
                        String stack = (String) queue.poll();
                        if (!TextUtils.isEmpty(stack)) {
                            JSONObject obj = new JSONObject();
                            obj.put("stack", stack);
                            // The timestamp is the time of sending, not the time of the dump.
                            obj.put("timestamp", System.currentTimeMillis());
                            obj.put("event_type", "lag");
                            array.put(obj);
                        }
                    }
                    mainObj.put("data", array);
                    // Header info is fetched once and reused for later reports.
                    if (header == null) {
                        header = MonitorCommon.getInstance().getHeaderInfo();
                    }
                    mainObj.put("header", header);

                    upload("http://collect.example/collect/", mainObj.toString());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    private void upload(String url, String json) {
        try {
            if (MonitorCommon.getInstance() != null) {
                MonitorNetUtil.executePost(1024 * 1024, MonitorCommon.getInstance().appendCommonParams(url), json.getBytes(), MonitorNetUtil.CompressType.GZIP, "application/json; charset=utf-8", true);
            }
        } catch (Throwable t) {
            // Errors that are not HttpResponseException keep -1 and do not pause reporting.
            int code = -1;
            if (t instanceof HttpResponseException) {
                code = ((HttpResponseException) t).getStatusCode();
            }
            // stop reporting for a while after a server error
            if (code >= 500 && code <= 600) {
                // A status from 500 to 600 inclusive starts the 30-minute pause; the stacks in
                // this report are not put back in the queue.
                blockedTime = System.currentTimeMillis();
                sBlocked = true;
            }
        }
    }

}
