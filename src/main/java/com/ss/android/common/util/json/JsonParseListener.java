/*
 * Declares one callback, onFinishParse, whose only argument is a JSONObject.
 */
package com.ss.android.common.util.json;

import org.json.JSONObject;

public interface JsonParseListener {
    void onFinishParse(JSONObject jsonObject);
}
