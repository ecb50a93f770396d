/*
 * Adds more alias names for the EventLogger methods, and each passes its arguments on unchanged.
 * Every report therefore reaches the same logEvent path, with its remote mirroring and face
 * detection tag.
 */
package com.ss.android.eyeu.event;

import org.json.JSONObject;

public class EventReporter extends EventLogger {
    public static void onEventWithValue(String event, String fieldName, int value) {
        logEvent(event, fieldName, value);
    }

    public static void onEventWithParams(String event, JSONObject value) {
        logEvent(event, value);
    }

    public static void onLabelEvent(String event, String fieldName, String value) {
        logEvent(event, fieldName, value);
    }

    public static void report(String event) {
        logEvent(event);
    }

    public static void report(String event, String fieldName, String value) {
        logEvent(event, fieldName, value);
    }

    public static void report(String event, JSONObject value) {
        logEvent(event, value);
    }

    public static void reportEvent(String event, String fieldName, String value) {
        logEvent(event, fieldName, value);
    }

    public static void reportEvent(String event, JSONObject value) {
        logEvent(event, value);
    }
}
