/*
 * putEvent is the only path out. It checks the flag and host on each call, so setSenderEnable and
 * setHost apply from the next event on. The client and the single worker thread are made on the
 * first event that passes. Posts then run in the order they were queued, and a failed post is only
 * logged.
 */
package com.ss.android.common.util;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Debug proxy for analytics: while enabled, every event AppLog records is also posted as JSON to
 * the host set here (for example "192.168.1.2:8080", sent to http://192.168.1.2:8080/), one at a
 * time on a background thread. Off until setSenderEnable(true).
 */
public class EventsSender {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static EventsSender sInstance;

    private volatile boolean mEnable;
    /**
     * Volatile because the setters run without the lock that putEvent holds; putEvent reads it
     * once so the check and the URL use the same value.
     */
    private volatile String mHost;
    private OkHttpClient mClient;
    private ExecutorService mExecutor;

    public static synchronized EventsSender inst() {
        if (sInstance == null) {
            sInstance = new EventsSender();
        }
        return sInstance;
    }

    public void setSenderEnable(boolean enable) {
        mEnable = enable;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public synchronized void putEvent(JSONObject event) {
        String host = mHost;
        if (!mEnable || TextUtils.isEmpty(host)) {
            return;
        }
        // Both are made together before any job is queued, so mClient is set by the time a job
        // reads it; a disabled sender never starts a thread.
        if (mExecutor == null) {
            mClient = new OkHttpClient();
            mExecutor = Executors.newSingleThreadExecutor();
        }
        final String url = (host.contains("://") ? host : "http://" + host);
        final String body = event.toString();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The response is closed at once to free its connection; its body is not read.
                    mClient.newCall(new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build())
                            .execute().close();
                } catch (Exception e) {
                    Log.w("EventsSender", "send to " + url + " failed: " + e);
                }
            }
        });
    }
}
