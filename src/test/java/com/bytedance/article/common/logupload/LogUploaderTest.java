/*
 * Drives LogUploader over one registered log file of JSON lines. Through the network stub it
 * checks how the lines are batched, that the target hears success and that the file is removed.
 * Uploads are switched on through the shared MonitorProxyTest setup, and the monitor manager is
 * built before the upload starts.
 */
package com.bytedance.article.common.logupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.bytedance.frameworks.core.monitor.MonitorManager;
import com.bytedance.frameworks.core.monitor.MonitorProxyTest;
import com.bytedance.framwork.core.monitor.MonitorNetUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {

    @Test
    public void pendingLogIsSentInBatchesOfJsonLinesThenDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MonitorProxyTest.enableUploads(app);
        MonitorManager.getInstance(app);
        File log = new File(app.getCacheDir(), "debug.log");
        try (FileWriter writer = new FileWriter(log)) {
            // Writes 102 JSON lines numbered 0 to 101, then one line that does not parse.
            for (int i = 0; i < 102; i++) {
                writer.write("{\"event\":\"log_upload_test\",\"n\":" + i + "}\n");
            }
            writer.write("not json\n");
        }
        Map<String, Boolean> results = new ConcurrentHashMap<>();
        LogUploadRegistry.registerTarget("debug_log", new LogUploadTarget() {
            public List<String> listPendingLogs() { return Collections.singletonList(log.getPath()); }
            public void markUploadStart(String path) { }
            public void markUploadResult(String path, boolean ok) { results.put(path, ok); }
        });
        new LogUploader(app).uploadLogs(new JSONObject().put("should_submit_debugreal", 1).put("wifi_only", false));

        List<Integer> batches = new ArrayList<>();
        // Makes up to 50 passes of 200 ms each. The list is rebuilt from all requests on every
        // pass, so it ends in the order the batches were sent.
        for (int i = 0; i < 50 && batches.size() < 2; i++) {
            Thread.sleep(200);
            batches.clear();
            for (MonitorNetUtil.Request request : MonitorNetUtil.getRequests()) {
                if (!request.url.equals(MonitorProxyTest.URL)) {
                    continue;
                }
                JSONArray data = new JSONObject(new String(request.body, "UTF-8")).optJSONArray("data");
                // Other traffic to the same URL is skipped by checking the event of each batch's
                // first entry.
                if (data != null && "log_upload_test".equals(data.getJSONObject(0).optString("event"))) {
                    batches.add(data.length());
                }
            }
        }
        // The counts sum to 102, the number of JSON lines only: the first batch holds 101 and the
        // second holds the remaining 1.
        assertEquals(List.of(101, 1), batches);
        assertEquals(Boolean.TRUE, results.get(log.getPath()));
        assertFalse(log.exists());
    }
}
