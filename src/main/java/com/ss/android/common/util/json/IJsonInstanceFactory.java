package com.ss.android.common.util.json;

import org.json.JSONObject;

/**
 * Makes the object JsonUtil fills for a class; null falls back to the no-arg constructor.
 */
public interface IJsonInstanceFactory {
    /**
     * Receives the JSON object being parsed as well, so the instance made may depend on its
     * content.
     */
    Object newInstance(Class<?> clazz, JSONObject jsonObject);
}
