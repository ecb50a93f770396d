// Stands in for the vendor Gson plugin (library code not in the first commit): hands on to Gson.
package com.bytedance.article.dex.impl;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonDependManager {

    private static final GsonDependManager sInstance = new GsonDependManager();

    private final Gson mGson = new Gson();

    public static GsonDependManager inst() {
        return sInstance;
    }

    /**
     * Null for text that is not JSON of that shape.
     */
    public <T> T fromJson(String json, Class<T> type) {
        try {
            return mGson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String toJson(Object object) {
        return mGson.toJson(object);
    }
}
