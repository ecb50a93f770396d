// Stands in for the APM monitor SDK's entry point (vendor SDK, not served): keeps the header and common
// params the app gives it, ticks its timer listeners every 30 s, and carries the monitor engine's
// (com.bytedance.frameworks.core.monitor) uploads to MonitorNetUtil.
package com.bytedance.framwork.core.monitor;

import android.content.Context;
import android.net.Uri;

import com.bytedance.frameworks.core.monitor.HttpResponse;
import com.bytedance.frameworks.core.monitor.ReportPolicy;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class MonitorCommon {

    public interface TimerListener {
        void onTimer();
    }

    /**
     * Parameters appended to every monitor url.
     */
    public interface CommonParams {
        Map<String, Object> getCommonParams();
    }

    private static final MonitorCommon instance = new MonitorCommon();
    private static final List<TimerListener> timerListeners = new CopyOnWriteArrayList<TimerListener>();
    private static ScheduledExecutorService timer;

    private volatile JSONObject header;
    private volatile CommonParams commonParams;

    private MonitorCommon() {
    }

    public static void init(Context context, JSONObject header, CommonParams commonParams) {
        instance.header = header;
        instance.commonParams = commonParams;
        ReportPolicy.setRequester(new ReportPolicy.Requester() {
            @Override
            public HttpResponse send(long flags, String url, byte[] body, int priority, String contentType) {
                HttpResponse response = new HttpResponse();
                try {
                    byte[] reply = MonitorNetUtil.executePost(-1, url, body, MonitorNetUtil.CompressType.NONE, contentType, true);
                    response.statusCode = 200;
                    response.body = new JSONObject(new String(reply, "UTF-8"));
                } catch (HttpResponseException e) {
                    response.statusCode = e.getStatusCode();
                } catch (Exception e) {
                    response.statusCode = -1;
                }
                return response;
            }
        });
    }

    public static MonitorCommon getInstance() {
        return instance;
    }

    /**
     * Null until init.
     */
    public JSONObject getHeaderInfo() {
        return header;
    }

    public String appendCommonParams(String url) {
        CommonParams params = commonParams;
        Map<String, Object> values = params != null ? params.getCommonParams() : null;
        if (url == null || values == null) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build().toString();
    }

    /**
     * The upload url comes from the monitor server's settings, which the stand-in does not have,
     * so callers use their own.
     */
    public String getFileUploadUrl() {
        return null;
    }

    public static synchronized void addTimerListener(TimerListener listener) {
        timerListeners.add(listener);
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "monitor-timer");
                    thread.setDaemon(true);
                    return thread;
                }
            });
            timer.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    for (TimerListener l : timerListeners) {
                        try {
                            l.onTimer();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            }, 30, 30, TimeUnit.SECONDS);
        }
    }
}
