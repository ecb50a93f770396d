/*
 * Callbacks LogUploader uses to get the log file paths of one type and to report the start and
 * outcome of each upload.
 */
package com.bytedance.article.common.logupload;

import java.util.List;

public interface LogUploadTarget {

    public abstract List<String> listPendingLogs();

    public abstract void markUploadStart(String log);

    public abstract void markUploadResult(String log, boolean result);
}
