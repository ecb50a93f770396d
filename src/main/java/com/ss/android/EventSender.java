/*
 * Contract for reporting events through a Context, from a plain tag and label up to detailed ad
 * fields or a raw JSON payload.
 */
package com.ss.android;

import android.content.Context;

import org.json.JSONObject;

public interface EventSender {
    void onEvent(Context context, String tag, String label);

    void onEventDetailed(Context context, String category, String tag, String label, long adId, long extValue, JSONObject extJson);

    void onEventJson(Context context, JSONObject extJson);
}
