package com.bytedance.article.common.lag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import com.bytedance.framwork.core.monitor.MonitorNetUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LagStackReporterTest {

    @Test
    public void slowMainThreadMessageIsReportedWithItsStack() throws Exception {
        // Installs the printer on the main looper that marks where each dispatch starts and ends.
        MessageLoggingMonitor.getInstance().startMonitor();
        // The paused main looper does not log its dispatches, so the installed printer is told directly.
        Printer printer = ReflectionHelpers.getField(Looper.getMainLooper(), "mLogging");
        // Opens a dispatch. The matching Finished line further down closes it.
        printer.println(">>>>> Dispatching to Handler (android.os.Handler) {1} null: 0");
        Looper dumpLooper = null;
        // The dump thread is found by its name. Without it, dumpLooper stays null and the Handler
        // below cannot be built.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("caton_dump_stack".equals(looper.getThread().getName())) {
                dumpLooper = looper;
            }
        }
        // The dispatch runs past 500 ms while the main thread stays in this method: the clock moves
        // on without idling the main looper, and the main thread waits here, not in Robolectric's
        // looper control (which can be deep in class loading), until the dump thread has passed
        // the time the dump was due.
        final CountDownLatch dumped = new CountDownLatch(1);
        Runnable afterDump = new Runnable() {
            @Override
            public void run() {
                dumped.countDown();
            }
        };
        // 600 ms passes the 500 ms threshold with 100 ms to spare. The runnable is due at the same
        // instant the clock is moved to.
        long end = SystemClock.uptimeMillis() + 600;
        new Handler(dumpLooper).postAtTime(afterDump, end);
        ShadowSystemClock.advanceBy(600, TimeUnit.MILLISECONDS);
        assertTrue(dumped.await(10, TimeUnit.SECONDS));
        printer.println("<<<<< Finished to Handler (android.os.Handler) {1} null");

        // The upload runs off this thread, so the loop below polls for up to 5 seconds (50 × 100
        // ms).
        LagStackReporter.getInstance().onTimer();
        JSONObject lag = null;
        for (int i = 0; i < 50 && lag == null; i++) {
            Thread.sleep(100);
            for (MonitorNetUtil.Request request : MonitorNetUtil.getRequests()) {
                if (request.url.startsWith("http://collect.example/collect/")) {
                    JSONArray data = new JSONObject(new String(request.body, "UTF-8")).getJSONArray("data");
                    // stacks that earlier tests queued go out in the same batch
                    for (int j = 0; j < data.length(); j++) {
                        // The main thread was in this test when its stack was taken.
                        if (data.getJSONObject(j).getString("stack").contains(LagStackReporterTest.class.getName())) {
                            lag = data.getJSONObject(j);
                        }
                    }
                }
            }
        }
        // If no matching stack arrived, lag is still null and this line fails.
        assertEquals("lag", lag.getString("event_type"));
    }
}
