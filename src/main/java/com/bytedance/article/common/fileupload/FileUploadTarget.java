package com.bytedance.article.common.fileupload;

import java.util.List;

/**
 * Supplies pending file paths of one upload type and receives start and result calls for each
 * one.
 */
public interface FileUploadTarget {

    List<String> listPendingFiles();

    /**
     * Called before path is sent; markUploadResult later reports the outcome for the same path.
     */
    void markUploadStart(String path);

    void markUploadResult(String path, boolean success);
}
