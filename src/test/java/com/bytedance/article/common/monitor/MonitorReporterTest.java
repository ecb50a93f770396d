/*
 * Checks two static monitor entry points. MonitorHeaderInfo fills an upload header from a
 * provider, an app id and a channel. MonitorReporter's count, duration and event calls each append
 * one entry to the log list in MonitorUtils.
 */
package com.bytedance.article.common.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.frameworks.base.service.ServiceManager;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.ss.android.Marker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MonitorReporterTest {

    @Test
    public void headerTakesManifestKeysProviderVersionAndChannelOverride() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MonitorHeaderInfo.setHeaderInfoProvider(new HeaderInfoProvider() {
            public String getAppVersion() { return "1.8.2"; }
            public int getVersionCode() { return 182; }
            public int getUpdateVersionCode() { return 1820; }
            public int getManifestVersionCode() { return 0; }
        });
        MonitorHeaderInfo.setAppId(1234);
        MonitorHeaderInfo.setChannel("beta");
        JSONObject header = new JSONObject();

        assertTrue(MonitorHeaderInfo.fillHeaderInfo(header, app));
        // No call in this test sets appkey, so the expected "local" is read from outside it.
        assertEquals("local", header.getString("appkey"));
        assertEquals("beta", header.getString("channel"));
        assertEquals(app.getPackageName(), header.getString("package"));
        assertEquals("1.8.2", header.getString("app_version"));
        assertEquals(1234, header.getInt("aid"));
        // update_version_code takes the provider's 1820, not its version code of 182.
        assertEquals(1820, header.getInt("update_version_code"));
        // A manifest version code of 0 leaves that key out of the header.
        assertTrue(!header.has("manifest_version_code"));
    }

    @Test
    public void countsDurationsAndEventsReachTheMonitor() throws Exception {
        // Logs from earlier tests stay in the list, so the new entries are read from this index
        // onward.
        int before = MonitorUtils.getLogs().size();
        JSONObject extras = new JSONObject().put("net", "wifi");
        MonitorReporter.reportCount(10L, 20L, "https://app.example/a", "1.2.3.4", "okhttp", 200, 1, extras);
        MonitorReporter.reportDuration(10L, 120L, "https://app.example/a", "1.2.3.4", "okhttp", 200, 1, extras);
        MonitorReporter.reportEventWithStatus("download", 2, new JSONObject().put("file", "a.zip"));
        MonitorReporter.reportEventWithExtras("download", new JSONObject(), extras);

        // The four calls append in call order: count, duration, event with status, then event with
        // extras.
        List<JSONObject> logs = MonitorUtils.getLogs().subList(before, before + 4);
        assertEquals("count", logs.get(0).getString("log_type"));
        assertEquals("https://app.example/a", logs.get(0).getString("service"));
        // A count entry's value is the 200 passed as the sixth argument.
        assertEquals(200, logs.get(0).getInt("value"));
        assertEquals("duration", logs.get(1).getString("log_type"));
        // max is the second time argument, 120.
        assertEquals(120L, logs.get(1).getLong("max"));
        assertEquals(2, logs.get(2).getInt("status"));
        assertEquals("a.zip", logs.get(2).getJSONObject("body").getString("file"));
        // Extras are stored under "extra", separate from the body.
        assertEquals("wifi", logs.get(3).getJSONObject("extra").getString("net"));
        // Loading the reporter built the article monitor manager, which registers itself as the Marker.
        assertSame(MonitorReporter.manager, ServiceManager.getService(Marker.class));
    }
}
