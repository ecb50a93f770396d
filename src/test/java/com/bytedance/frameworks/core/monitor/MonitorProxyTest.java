/*
 * Holds shared setup and a test for MonitorProxy. enableUploads points the monitor at one collect
 * URL, with uploads on and a one second interval. sent searches every recorded request to that URL
 * for an entry by group and key. LogUploaderTest also uses these static helpers, so changing them
 * affects that test too.
 */
package com.bytedance.frameworks.core.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.framwork.core.monitor.MonitorCommon;
import com.bytedance.framwork.core.monitor.MonitorNetUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MonitorProxyTest {
    /**
     * Requests are matched on this exact string, both in this class and in LogUploaderTest.
     */
    public static final String URL = "http://monitor.example/monitor/collect/";

    /**
     * Uploads on, one report url, entries expire after one second.
     */
    public static void enableUploads(Application app) throws Exception {
        MonitorConfig.setProvider(new MonitorConfig.DefaultConfigProvider() {
            public int getIntervalSeconds() { return 1; }
            public boolean isUploadEnabled() { return true; }
            public List<String> getReportUrls() {
                return Collections.singletonList(URL);
            }
        });
        MonitorCommon.init(app, new JSONObject().put("aid", 1234), null);
    }

    /**
     * The first entry of the given group with the given key in any batch sent so far, or null.
     */
    public static JSONObject sent(String group, String key) throws Exception {
        for (MonitorNetUtil.Request request : MonitorNetUtil.getRequests()) {
            if (!request.url.equals(URL)) {
                continue;
            }
            // optJSONArray yields null when the group is absent, and the loop condition allows for
            // that.
            JSONArray entries = new JSONObject(new String(request.body, "UTF-8")).optJSONArray(group);
            for (int i = 0; entries != null && i < entries.length(); i++) {
                if (key.equals(entries.getJSONObject(i).optString("key"))) {
                    return entries.getJSONObject(i);
                }
            }
        }
        return null;
    }

    @Test
    public void countsAndTimersAreAggregatedThenFlushedAsOneBatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        enableUploads(app);
        AtomicInteger ticks = new AtomicInteger();
        // The second argument is a callback that counts its calls. The final assert needs it to
        // have run at least once.
        MonitorProxy proxy = new MonitorProxy(app, ticks::incrementAndGet);
        proxy.loadConfig();

        proxy.addCount("api_error", "proxy_count", 1.5f);
        proxy.addCount("api_error", "proxy_count", 2f);
        proxy.addTimer("api_time", "proxy_timer", 10f);
        proxy.addTimer("api_time", "proxy_timer", 30f);
        proxy.reportStore("memory", "proxy_store", 64f);
        // This entry has an empty type, and it must not appear under count.
        proxy.addCount("", "ignored", 1f);

        // The worker flushes entries older than the one second interval; each enqueue wakes it.
        for (int i = 0; i < 50 && (sent("count", "proxy_count") == null || sent("timer", "proxy_timer") == null); i++) {
            // Each wake entry gets a distinct body (n = 0, 1, …). The loop stops once both entries
            // show up, or after 50 × 200 ms.
            proxy.enqueue("wake", "{\"n\":" + i + "}");
            Thread.sleep(200);
        }
        // Counts are summed: 1.5 + 2 = 3.5.
        assertEquals(3.5, sent("count", "proxy_count").getDouble("value"), 0.001);
        // A timer reports the mean of its samples.
        assertEquals(20.0, sent("timer", "proxy_timer").getDouble("value"), 0.001);
        // A store entry only has to appear; its value is not checked.
        assertNotNull(sent("store", "proxy_store"));
        assertNull(sent("count", "ignored"));
        assertTrue(ticks.get() > 0);
    }
}
