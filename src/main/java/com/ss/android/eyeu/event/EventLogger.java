/*
 * Sends every analytics call through one method. That method mirrors the event to the remote
 * debugger when one is connected, adds a face detection tag and passes the event to the app log.
 * The field overloads first put their single value into a new JSON object. The onEvent, logValue
 * and logLabel methods only forward to these overloads.
 */
package com.ss.android.eyeu.event;

import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.eyeu.common.main.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class EventLogger {
    public static void logEvent(String event) {
        logEvent(event, new JSONObject());
    }

    public static void logEvent(String event, JSONObject value) {
        try {
            // The remote copy is sent before face_detect is added, so it does not carry that
            // field.
            if (RemoteDebugManager.getInstance().isConnected()) {
                RemoteDebugManager.getInstance().sendLog(String.format("%1$s: %2$s", event, value.toString()));
            }
            // Policy 0 maps to sense_time_detect, 1 to ai_lab_detect, and any other value to
            // default. The caller's JSON object is changed in place.
            value.put("face_detect", AppSettings.getInstance().getFaceDetectPolicy() == 0 ? "sense_time_detect" : AppSettings.getInstance().getFaceDetectPolicy() == 1 ? "ai_lab_detect" : "default");
            AppLogNewUtils.onEventV3(event, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEvent(String event, String fieldName, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put(fieldName, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logEvent(event, json);
    }

    public static void logEvent(String event, String fieldName, int value) {
        JSONObject json = new JSONObject();
        try {
            // Here the int is stored as a JSON number, not a string.
            json.put(fieldName, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logEvent(event, json);
    }

    public static void onEvent(String event) {
        logEvent(event);
    }

    public static void onEvent(String event, JSONObject value) {
        logEvent(event, value);
    }

    public static void onEvent(String event, String fieldName, String value) {
        logEvent(event, fieldName, value);
    }

    public static void onEvent(String event, String fieldName, int value) {
        logEvent(event, fieldName, value);
    }

    public static void logValue(String event, String fieldName, int value) {
        logEvent(event, fieldName, value);
    }

    public static void logLabel(String event, String fieldName, String value) {
        logEvent(event, fieldName, value);
    }
}
