/*
 * Supplies a JSONObject of parameters on demand through a single call.
 */
package com.ss.android;

import org.json.JSONObject;

public interface ParamsProvider {
    JSONObject getParams();
}
