/*
 * Maps each log upload type to the LogUploadTarget that lists and tracks its log files;
 * LogUploader reads this map from a background task.
 */
package com.bytedance.article.common.logupload;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class LogUploadRegistry {

    private static ConcurrentHashMap<String, LogUploadTarget> targets = new ConcurrentHashMap<>();

    /**
     * A null or empty type throws, and an unregistered type returns null.
     */
    public static LogUploadTarget getTarget(String type) throws IllegalArgumentException {
        if (TextUtils.isEmpty(type)) {
            throw new IllegalArgumentException("type must not be null");
        }
        return targets.get(type);
    }

    /**
     * A later target for the same type replaces the earlier one.
     */
    public static void registerTarget(String type, LogUploadTarget target) {
        targets.put(type, target);
    }
}
