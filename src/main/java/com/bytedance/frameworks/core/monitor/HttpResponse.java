/*
 * Holds an HTTP status code and parsed JSON body returned by a Requester.
 */
package com.bytedance.frameworks.core.monitor;

import org.json.JSONObject;

public class HttpResponse {
	public int statusCode;
	public JSONObject body;
}
