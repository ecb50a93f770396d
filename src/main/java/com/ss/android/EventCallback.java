/*
 * Contract for an event sink: debug and enabled flags plus a sender of named JSON events.
 */
package com.ss.android;

import org.json.JSONObject;

public interface EventCallback {
    boolean isDebug();

    boolean isEnabled();

    void sendEvent(String eventName, JSONObject message);
}
