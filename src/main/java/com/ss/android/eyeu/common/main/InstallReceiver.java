/*
 * Turns a received broadcast into an "install" analytics event: each extra is copied into a JSON
 * object, the "referrer" extra is expanded into "ref_" keys, and the object goes to
 * EventLogger.logEvent.
 */
package com.ss.android.eyeu.common.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.common.utility.Logger2;

import java.net.URLDecoder;

import com.ss.android.eyeu.event.EventLogger;

import org.json.JSONObject;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.debug("InstallReceiver", "onReceive");
        // Broadcasts with no intent or no action are ignored and log nothing.
        if (intent!=null && intent.getAction()!=null) {
            try {
                Bundle b = intent.getExtras();
                JSONObject r = new JSONObject();
                if (null != b) {
                    for (String key : b.keySet()) {
                        Logger2.debug("InstallReceiver", "[" + key + "]: " + b.get(key));
                        if(key.equals("referrer")) {
                            // Split the URL-encoded referrer query into separate "ref_" entries
                            try {
                                String[] arrays = URLDecoder.decode((String) b.get(key), "UTF-8").split("&");
                                for(String item : arrays) {
                                    String[] ret = item.split("=");
                                    // For example "a=1&b" yields ref_a "1" and ref_b "", since a
                                    // missing value becomes an empty string; text after a second
                                    // "=" is dropped.
                                    r.put("ref_" + URLDecoder.decode(ret[0], "UTF-8"), ret.length>1 ? URLDecoder.decode(ret[1], "UTF-8") : "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // If the referrer is not a String or fails to decode, its raw
                                // value is stored under "referrer" instead.
                                r.put(key, b.get(key));
                            }
                        } else {
                            r.put(key, b.get(key));
                        }
                    }
                }
                // Logged even when the intent has no extras, with an empty object.
                EventLogger.logEvent("install", r);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
