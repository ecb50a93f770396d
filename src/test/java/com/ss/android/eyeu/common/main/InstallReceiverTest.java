/*
 * Sends the install-referrer broadcast to the app's own package and checks the install event
 * logged for it. Each referrer pair is stored in the event params under a ref_ prefix, with the
 * values fully URL-decoded.
 */
package com.ss.android.eyeu.common.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {

    @Test
    public void referrerBroadcastLogsAnInstallEventWithItsParts() {
        Application app = RuntimeEnvironment.getApplication();
        AppLog.clearEvents();
        // As the store sends it: the referrer's query string URL-encoded once more.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source%3Dads%26utm_campaign%3Dspring%2520sale%26flag"));
        // The receiver runs on the main looper, which must be idled before the events are read.
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject params = null;
        // If several install events were logged, the last one is checked.
        for (AppLog.Event event : AppLog.getEvents()) {
            if ("install".equals(event.tag)) {
                params = event.params;
            }
        }
        assertNotNull(params);
        assertEquals("ads", params.optString("ref_utm_source"));
        assertEquals("spring sale", params.optString("ref_utm_campaign"));
        // A key without = maps to an empty string; the null default tells that apart from a
        // missing key.
        assertEquals("", params.optString("ref_flag", null));
    }
}
