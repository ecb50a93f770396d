/*
 * Uploads the pending files of one type in the background when a settings object allows it, at
 * most once per ten minutes per type. uploadFiles checks the flag, the network and the throttle on
 * the caller's thread, then marks the type's state as uploading. It then submits a task that asks
 * the registered FileUploadTarget for paths, checks their total size and posts each file. Per-type
 * state lives in a static map shared by all instances, and the static context comes from whichever
 * constructor ran last, so one must be built before uploadFiles is called.
 */
package com.bytedance.article.common.fileupload;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.frameworks.core.thread.PriorityRunnable;
import com.bytedance.frameworks.core.thread.TaskScheduler;
import com.bytedance.framwork.core.monitor.MonitorCommon;
import com.bytedance.framwork.core.monitor.MonitorNetUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class FileUploader {

    /**
     * Keyed by type; an entry is created on first use and is never removed.
     */
    private static final ConcurrentHashMap<String, FileUploadState> uploadStates =
            new ConcurrentHashMap<String, FileUploadState>();

    /**
     * Stores the application context rather than the given one; a null context leaves any earlier
     * value in place.
     */
    public FileUploader(Context context) {
        if (context != null) {
            FileUploader.context = context.getApplicationContext();
        }
    }

    /**
     * lastUploadTime is the start time of the last run, not its end, and uploading stays true from
     * submission until that run's finally block.
     */
    class FileUploadState {
        String type;
        public long lastUploadTime;
        public boolean uploading;

        FileUploadState(String type, long lastUploadTime, boolean uploading) {
            this.type = type;
            this.lastUploadTime = lastUploadTime;
            this.uploading = uploading;
        }
    }

    private static Context context;

    /**
     * 上传文件
     *
     * @param settings JSONObject对象，含如下信息
     *            1. 文件类型：type
     *            2. 文件是否可以上传: should_upload_file
     *            3. 文件大小限制：limit_file_size
     *            4. 是否限制在wifi下上传：wifi_only
     */
    public void uploadFiles(final JSONObject settings) {
        if (settings == null || settings.length() <= 0) {
            return;
        }
        // Any nonzero value enables uploads; a missing key reads as 0 and stops here.
        final boolean shouldUploadFile = settings.optInt("should_upload_file", 0) != 0;
        if (!shouldUploadFile) {
            return;
        }

        final String type = settings.optString("type", null);
        // Byte limit for one run, compared against the summed File.length of all pending files.
        final long limitFileSize = settings.optLong("limit_file_size", 61644800L);


        // Wi-Fi only is the default, so settings without wifi_only upload only on Wi-Fi.
        boolean wifiOnly = settings.optBoolean("wifi_only", true /* 默认true */);
        if (wifiOnly && !MonitorNetUtil.isWifi(context)) {
            return;
        }
        if (!MonitorNetUtil.isNetworkAvailable(context)) {
            return;
        }
        if (TextUtils.isEmpty(type)) {
            return;
        }

        FileUploadState state = getUploadState(type);
        if (state == null) {
            return;
        }
        final long lastUploadTime = state.lastUploadTime;
        final boolean uploading = state.uploading; // 上次上传还没有结束
        final long now = System.currentTimeMillis();
        // A run that started 9 minutes ago (now - last = 540000, below 600000) blocks this call,
        // as does a run that is still in progress.
        if (now - lastUploadTime < 10 * 60 * 1000L || uploading) {
            return;
        }
        // Both fields are set before the task is submitted, so a second call during the run sees
        // uploading and returns.
        state.uploading = true;
        state.lastUploadTime = now;

        TaskScheduler.getInstance().submit(new PriorityRunnable() {
            @Override
            public void run() {
                try {
                    FileUploadTarget target = FileUploadRegistry.getTarget(type);
                    List<File> filesToUpload = new ArrayList<File>();
                    long size = 0L;
                    // A type with no registered target makes this throw, which the outer catch
                    // logs.
                    List<String> pendingFiles = target.listPendingFiles();
                    for (String path : pendingFiles) {
                        File file = new File(path);
                        // The size is cumulative: with a limit of 100 and files of 60 and 50
                        // bytes, the total reaches 110 on the second file and the run ends without
                        // uploading either file.
                        size += file.length();
                        // 总大小超过限制时本次不上传
                        if (size > limitFileSize) {
                            return;
                        }
                        filesToUpload.add(file);
                    }
                    // Files are sent one at a time, and a failure on one is reported to the target
                    // before the loop moves on.
                    for (File file : filesToUpload) {
                        String path = file.getAbsolutePath();
                        try {
                            target.markUploadStart(path);
                            String url = MonitorCommon.getInstance().getFileUploadUrl();
                            if (TextUtils.isEmpty(url)) {
                                url = "http://upload.example/file_report/upload";
                            }
                            String result = MonitorNetUtil.uploadFile(MonitorCommon.getInstance().appendCommonParams(url),
                                    file,
                                    null,
                                    "UTF-8",
                                    true);
                            JSONObject res = new JSONObject(result);
                            // Only a JSON reply whose message equals "success", ignoring case,
                            // counts as success; the local file is deleted before the target is
                            // told.
                            boolean success = "success".equalsIgnoreCase(res.optString("message"));
                            if (success) {
                                file.delete();
                                target.markUploadResult(path, true);
                            } else {
                                target.markUploadResult(path, false);
                            }
                        } catch (Throwable t) {
                            // Any thrown error, including a reply that cannot be parsed, is
                            // recorded as a failed upload of this file.
                            target.markUploadResult(path, false);
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    // The run is over, whether it ended early or failed, so the next call after
                    // 10 minutes may start another.
                    state.uploading = false;
                }
            }
        });
    }

    /**
     * Returns null only for an empty type. Otherwise it returns the existing state or creates one
     * with time 0, so the first call for a type is never throttled.
     */
    private FileUploadState getUploadState(String type) {
        FileUploadState state = null;

        if (TextUtils.isEmpty(type)) {
            return null;
        }
        if (uploadStates.containsKey(type)) {
            state = uploadStates.get(type);
        } else {
            state = new FileUploadState(type, 0L, false);
            uploadStates.put(type, state);
        }
        return state;
    }
}
