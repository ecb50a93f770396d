/*
 * Keeps a process-wide map from upload type to the FileUploadTarget that supplies and tracks that
 * type's files, and FileUploader looks targets up here by type.
 */
package com.bytedance.article.common.fileupload;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class FileUploadRegistry {

    private static ConcurrentHashMap<String, FileUploadTarget> targets =
            new ConcurrentHashMap<String, FileUploadTarget>();

    /**
     * Rejects a null or empty type; a type that was never registered returns null.
     */
    public static FileUploadTarget getTarget(String type) throws IllegalArgumentException {
        if (TextUtils.isEmpty(type)) {
            throw new IllegalArgumentException("type must not be null");
        }
        return targets.get(type);
    }

    /**
     * A later target for the same type replaces the earlier one.
     */
    public static void registerTarget(String type, FileUploadTarget target) {
        targets.put(type, target);
    }
}
