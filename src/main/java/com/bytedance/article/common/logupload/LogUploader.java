/*
 * Sends the pending log files of one upload type, gated by settings, network state and a
 * ten-minute throttle per type. uploadLogs marks the type's shared state and submits a background
 * task. That task gets paths from the registered LogUploadTarget and passes each one to
 * uploadLogFile. uploadLogFile reads the file in batches of lines, keeps only lines that parse as
 * JSON objects, adds a cached header, hands each batch to ReportPolicy.shouldDrop and then deletes
 * the file.
 */
package com.bytedance.article.common.logupload;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.frameworks.core.monitor.ReportPolicy;
import com.bytedance.framwork.core.monitor.MonitorCommon;
import com.bytedance.framwork.core.monitor.MonitorNetUtil;
import com.bytedance.frameworks.core.thread.PriorityRunnable;
import com.bytedance.frameworks.core.thread.TaskScheduler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUploader {
    private Context context;

    public LogUploader(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * Static, so the throttle is shared by all LogUploader instances; entries are never removed.
     */
    private static final ConcurrentHashMap<String, UploadState> uploadStates = new ConcurrentHashMap<>();

    class UploadState {
        String type;
        long lastUploadTime;
        boolean uploading;

        UploadState(String type, long lastUploadTime) {
            this.type = type;
            this.lastUploadTime = lastUploadTime;
            uploading = false;
        }
    }

    /**
     * 上传Log
     *
     * @param setting 数据格式：
     *            (1)是否上传：should_submit_debugreal
     *            (2)是否只在wifi上报：wifi_only
     *            (3)上报类型：upload_type，默认debug_log
     */
    public void uploadLogs(JSONObject setting) {
        if (setting == null || setting.length() <= 0) {
            return;
        }
        // 是否上传
        final int shouldSubmitDebugReal = setting.optInt("should_submit_debugreal", 0);
        if (shouldSubmitDebugReal == 0) {
            return;
        }
        // 是否只在Wifi上报Log
        boolean wifiOnly = setting.optBoolean("wifi_only", true);
        if (wifiOnly && !MonitorNetUtil.isWifi(context)) {
            return;
        }
        if (!MonitorNetUtil.isNetworkAvailable(context)) {
            return;
        }
        // The type selects both the throttle state and the registered target, and defaults to
        // debug_log when absent.
        final String uploadType = setting.optString("upload_type", "debug_log");
        final long now = System.currentTimeMillis();
        final UploadState state = getUploadState(uploadType);
        if (state == null) {
            return;
        }

        // Blocked while a run is flagged as uploading, or for 600000 ms after the last run
        // started.
        if (state.uploading || ((now - state.lastUploadTime) < 10 * 60 * 1000L )) {
            return;
        }

        state.uploading = true;
        state.lastUploadTime = now;
        TaskScheduler.getInstance().submit(new PriorityRunnable() {
            @Override
            public void run() {
                try {
                    // A null target ends the run quietly, and the uploading flag is still cleared
                    // below.
                    LogUploadTarget target = LogUploadRegistry.getTarget(uploadType);
                    if (target != null) {
                        List<String> logs = target.listPendingLogs();
                        if (logs != null && !logs.isEmpty()) {
                            for (String log : logs) {
                                try {
                                    // A log counts as uploaded only if reading, sending and
                                    // deleting all finish without throwing.
                                    target.markUploadStart(log);
                                    uploadLogFile(log);
                                    target.markUploadResult(log, true);
                                } catch (Throwable t) {
                                    target.markUploadResult(log, false);
                                }
                            }
                        }
                    }
                    // Reached after the loop completes; clearing the flag lets a later call start
                    // a new run once ten minutes have passed.
                    state.uploading = false;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * An empty path or a file that no longer exists returns without error, so the caller marks it
     * uploaded; a file that still exists but cannot be deleted throws, and the caller marks it
     * failed.
     */
    private void uploadLogFile(String logPath) throws IOException, JSONException {
        if (TextUtils.isEmpty(logPath)) {
            return;
        }

        File logFile = new File(logPath);
        if (!logFile.exists()) {
            return;
        }
        readLogFile(logFile);

        if (logFile.exists() && !logFile.delete()) {
            throw new RuntimeException("file delete failed");
        }
    }

    private void readLogFile(File file) throws IOException, JSONException {
        if (file == null || !file.exists()) {
            return;
        }
        LinkedList<String> logList = new LinkedList<>();
        int i = 0;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;

            while ((line = reader.readLine()) != null) {
                logList.add(line);
                i++;

                // The counter passes 100 on the 101st line, so each full batch holds 101 lines,
                // and the remaining lines are sent after the loop.
                if (i > 100) {
                    sendLogBatch(logList);
                    i = 0;
                }
            }
            // Sends the lines left after the last full batch; for an empty file the batch finds no
            // JSON and nothing is passed on.
            sendLogBatch(logList);

        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Drains the given list, so the caller's list is empty afterwards and ready for the next
     * batch.
     */
    private void sendLogBatch(LinkedList<String> logList) {
        try {
            JSONObject upload = new JSONObject();

            JSONArray data_array = null;

            while (!logList.isEmpty()) {
                String str = logList.poll();
                try {
                    // Lines that are not JSON objects are skipped, and the array is created lazily
                    // so a batch with no valid line adds no data key.
                    JSONObject jb = new JSONObject(str);
                    if (data_array == null) {
                        data_array = new JSONArray();
                    }
                    data_array.put(jb);

                } catch (Exception e) {
                    // 跳过不是JSON的行
                }
            }
            if (data_array != null && data_array.length() > 0) {
                upload.put("data", data_array);
            }
            // Only a batch with data gets the header and is passed on, since upload holds nothing
            // else at this point.
            if (upload.length() > 0) {
                // header is volatile and fetched on first need; concurrent first calls may both
                // fetch it.
                if (header == null) {
                    header = MonitorCommon.getInstance().getHeaderInfo();
                }
                upload.put("header", header);
                // The serialized payload is handed to ReportPolicy.shouldDrop, and its return
                // value is not used.
                ReportPolicy.shouldDrop(upload.toString());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private volatile JSONObject header;

    /**
     * Returns null only for an empty upload_type value. New states start at time 0, so the first
     * call for a type is never throttled.
     */
    private UploadState getUploadState(String type) {
        UploadState state = null;

        if (TextUtils.isEmpty(type)) {
            return null;
        }
        if (uploadStates.containsKey(type)) {
            state = uploadStates.get(type);
        } else {
            state = new UploadState(type, 0L);
            uploadStates.put(type, state);
        }
        return state;
    }
}
