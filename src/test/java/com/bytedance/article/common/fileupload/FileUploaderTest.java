/*
 * Runs FileUploader on Robolectric against two registered upload targets. It then checks what
 * reached the network stub, which results the targets were told and which files are left on disk.
 * The oversized type runs first and is awaited before the normal type starts, so any upload it
 * made would also be recorded by the time the trace results arrive.
 */
package com.bytedance.article.common.fileupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.framwork.core.monitor.MonitorNetUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileUploaderTest {

    @Test
    public void pendingFilesGoOutOneByOneAndAreDeletedUnlessOverTheSizeLimit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File first = new File(app.getCacheDir(), "trace_a.txt");
        File second = new File(app.getCacheDir(), "trace_b.txt");
        // The two trace files are 11 and 12 bytes. No limit_file_size is passed for their type.
        Files.write(first.toPath(), "first trace".getBytes("UTF-8"));
        Files.write(second.toPath(), "second trace".getBytes("UTF-8"));
        File big = new File(app.getCacheDir(), "big_a.txt");
        File big2 = new File(app.getCacheDir(), "big_b.txt");
        // These are 15 and 16 bytes, 31 together, which is above the 20 passed as limit_file_size
        // below.
        Files.write(big.toPath(), "first big trace".getBytes("UTF-8"));
        Files.write(big2.toPath(), "second big trace".getBytes("UTF-8"));
        // The uploader writes this map while the test thread polls it, so it must be a concurrent
        // map. It is keyed by file path.
        Map<String, Boolean> results = new ConcurrentHashMap<>();
        CountDownLatch bigListed = new CountDownLatch(1);
        FileUploadRegistry.registerTarget("trace", new FileUploadTarget() {
            public List<String> listPendingFiles() { return Arrays.asList(first.getPath(), second.getPath()); }
            public void markUploadStart(String path) { }
            public void markUploadResult(String path, boolean ok) { results.put(path, ok); }
        });
        FileUploadRegistry.registerTarget("big_trace", new FileUploadTarget() {
            public List<String> listPendingFiles() {
                bigListed.countDown();
                return Arrays.asList(big.getPath(), big2.getPath());
            }
            public void markUploadStart(String path) { }
            public void markUploadResult(String path, boolean ok) { results.put(path, ok); }
        });
        FileUploader uploader = new FileUploader(app);

        // Together the files are over this type's limit, so its run sends nothing.
        uploader.uploadFiles(new JSONObject().put("type", "big_trace").put("should_upload_file", 1)
                .put("wifi_only", false).put("limit_file_size", 20));
        // Waiting for the listing keeps the big_trace run ahead of the trace run, so the missing
        // big_trace results below are not just a race.
        assertTrue(bigListed.await(10, TimeUnit.SECONDS));

        uploader.uploadFiles(new JSONObject().put("type", "trace").put("should_upload_file", 1).put("wifi_only", false));
        // Polls for up to ten seconds (100 × 100 ms) until both trace files have a result.
        for (int i = 0; i < 100 && results.size() < 2; i++) {
            Thread.sleep(100);
        }
        List<String> sent = new ArrayList<>();
        for (MonitorNetUtil.Request request : MonitorNetUtil.getRequests()) {
            // Only requests to the file upload endpoint count. Each becomes name=body so the order
            // can be compared as one list.
            if (request.url.startsWith("http://upload.example/file_report/upload")) {
                sent.add(request.fileName + "=" + new String(request.body, "UTF-8"));
            }
        }
        assertEquals(Arrays.asList("trace_a.txt=first trace", "trace_b.txt=second trace"), sent);
        assertEquals(Boolean.TRUE, results.get(second.getPath()));
        // Exactly two results means the big_trace target was never told a result for either big
        // file.
        assertEquals(2, results.size());
        assertFalse(first.exists() || second.exists());
        assertTrue(big.exists() && big2.exists());
    }
}
