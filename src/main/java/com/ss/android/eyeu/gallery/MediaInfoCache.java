package com.ss.android.eyeu.gallery;

import android.support.v4.util.LruCache;

import com.ss.android.eyeu.model.MediaInfo;

/**
 * Process-wide memory cache of MediaInfo by file path, in front of the database.
 */
class MediaInfoCache {
    private static MediaInfoCache instance;
    /**
     * Holds at most 200 entries and evicts the least recently used. LruCache throws on a null key
     * or value.
     */
    private LruCache<String, MediaInfo> cache = new LruCache<>(200);

    /**
     * Synchronized so that concurrent first calls make a single instance.
     */
    static synchronized MediaInfoCache getInstance() {
        if (instance == null) {
            instance = new MediaInfoCache();
        }
        return instance;
    }

    MediaInfo get(String path) {
        return cache.get(path);
    }

    void put(String path, MediaInfo mediaInfo) {
        cache.put(path, mediaInfo);
    }
}
