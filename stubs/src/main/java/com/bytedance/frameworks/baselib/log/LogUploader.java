// Stands in for the vendor log uploader behind ReportPolicy.ReportSender (library code not in the first
// commit): queues logs and hands each to upload() on a daemon thread, honouring the sender's back-off.
package com.bytedance.frameworks.baselib.log;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;

public abstract class LogUploader {

    public interface Config {
        String getLogType();

        List<String> getUrls();

        int getBatchSize();

        long getUploadInterval();
    }

    public interface State {
        boolean isUploadStopped();

        long getRetryDelay();

        boolean isNetworkFailed();

        long getStopInterval();
    }

    private final Config config;
    private final State state;
    private final LinkedList<String> queue = new LinkedList<String>();
    private Thread worker;

    /**
     * The context is not needed by this uploader.
     */
    public LogUploader(Context context, Config config, State state) {
        this.config = config;
        this.state = state;
    }

    /**
     * Sends one log to one url; true when the server took it.
     */
    protected abstract boolean upload(String url, byte[] data);

    /**
     * False, and nothing queued, for an empty log or while uploading is stopped.
     */
    public boolean enqueue(String log) {
        if (TextUtils.isEmpty(log) || state.isUploadStopped()) {
            return false;
        }
        synchronized (queue) {
            queue.add(log);
            if (worker == null) {
                worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        drain();
                    }
                }, "LogUploader-" + config.getLogType());
                worker.setDaemon(true);
                worker.start();
            }
            queue.notifyAll();
        }
        return true;
    }

    /**
     * Logs go out oldest first; a log stays queued until some url takes it. After a failure, or
     * after each batch of getBatchSize logs, the worker pauses for the upload interval (or the
     * longer retry delay); while uploading is stopped it pauses for the stop interval.
     */
    private void drain() {
        int sent = 0;
        try {
            while (true) {
                String log;
                synchronized (queue) {
                    while (queue.isEmpty()) {
                        queue.wait();
                    }
                    log = queue.peek();
                }
                long pause = 0;
                if (state.isUploadStopped()) {
                    pause = state.getStopInterval();
                } else if (send(log)) {
                    synchronized (queue) {
                        queue.poll();
                    }
                    if (++sent % Math.max(1, config.getBatchSize()) == 0) {
                        pause = config.getUploadInterval();
                    }
                } else {
                    pause = Math.max(state.getRetryDelay(), config.getUploadInterval());
                }
                if (pause > 0) {
                    Thread.sleep(pause);
                }
            }
        } catch (InterruptedException e) {
            synchronized (queue) {
                worker = null;
            }
        }
    }

    private boolean send(String log) {
        List<String> urls = config.getUrls();
        if (urls == null) {
            return false;
        }
        byte[] data = log.getBytes(Charset.forName("UTF-8"));
        for (String url : urls) {
            if (!TextUtils.isEmpty(url) && upload(url, data)) {
                return true;
            }
        }
        return false;
    }
}
