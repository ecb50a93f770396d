package com.ss.android.common.util.json;

import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Lets a class parse or write some fields itself; returning true tells JsonUtil the field is done.
 */
public interface JsonSerializable {
    /**
     * Returning false leaves the field to JsonUtil's usual handling; the same holds for writing
     * below.
     */
    boolean parseSpecialField(String keyName, Field field, JSONObject jsonObject);

    boolean seriSpecialField(String keyName, Field field, JSONObject jsonObject);
}
