/*
 * Checks the application object's start-up and lifecycle behaviour under Robolectric. Settings
 * fetched from a stub server must reach registered listeners. Memory trims must empty Glide's
 * bitmap pool only at a severe enough level, and the first camera frame must log one cold-start
 * event. The stub server is started once for the whole class and stopped after all tests. Idling
 * the main looper runs the callbacks the app posts, and logged events are read back from AppLog's
 * event list after it has been cleared.
 */
package com.ss.android.eyeu.common.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.ss.android.common.applog.AppLog;
import com.ss.android.eyeu.image.EyeuGlide;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EyeUApplicationTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void deviceIdsBringTheServerSettingsToTheListeners() throws Exception {
        // Robolectric creates the manifest's application for the test; the app's static instance
        // must be that same object.
        assertSame(RuntimeEnvironment.getApplication(), EyeUApplication.getInstance());
        AppSettings settings = AppSettings.getInstance();
        // Set to 0 first, so a later value of 1 can only come from the loaded settings.
        settings.setFaceSwapEnable(0);
        // Records each callback's ready flag; the final check needs exactly one call, carrying
        // true.
        final List<Boolean> loaded = new ArrayList<>();
        EyeUApplication.getInstance().addSettingsListener(new EyeUApplication.SettingsListener() {
            @Override
            public void onSettingsLoaded(boolean ready) {
                loaded.add(ready);
            }
        });
        // AppLog tells the app its ids on the main thread, which then asks for the settings.
        for (int i = 0; i < 200 && loaded.isEmpty(); i++) {
            // Idle first so the id callback posted to the main thread runs, then sleep to give the
            // settings request time to answer; up to 200 rounds of 25 ms.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertEquals(Collections.singletonList(true), loaded);
        // Both values were 0 or unset before and must now hold what the settings response gave.
        assertEquals(1, settings.getFaceSwapEnable());
        assertEquals(1, settings.getFaceSwapPopupEnable());
    }

    @Test
    public void memoryPressureEmptiesTheImagePool() {
        EyeUApplication app = EyeUApplication.getInstance();
        // On a device the process name defaults to the package name; Robolectric leaves it empty.
        app.getApplicationInfo().processName = app.getPackageName();
        // The app's Glide instance, whose bitmap pool the app's onTrimMemory is checked against.
        Glide glide = EyeuGlide.get(app);
        // Glide also listens for itself; only the app's own trim is looked at here.
        app.unregisterComponentCallbacks(glide);
        BitmapPool pool = glide.getBitmapPool();
        // A 16x16 ARGB bitmap; getDirty with the same size and config hands back this same object
        // only if the pool still holds it.
        Bitmap kept = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        pool.put(kept);
        // A moderate trim must leave the pool alone, so the same bitmap comes back.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
        assertSame(kept, pool.getDirty(16, 16, Bitmap.Config.ARGB_8888));

        // getDirty took the bitmap out of the pool, so it is put back before the next trim.
        pool.put(kept);
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        // A complete trim empties the pool, so getDirty must hand back a different bitmap.
        assertNotSame(kept, pool.getDirty(16, 16, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void firstCameraFrameReportsTheColdStartOnce() {
        // Moves the shadow clock on by 900 ms, which is the duration the event must report.
        ShadowSystemClock.advanceBy(Duration.ofMillis(900));
        AppLog.clearEvents();
        // What CameraRenderer calls on each drawn frame until the first is marked.
        EyeUApplication.getInstance().setFirstFrameReady();
        // The second call must not log again: the cold start is reported once.
        EyeUApplication.getInstance().setFirstFrameReady();

        List<Integer> durations = new ArrayList<>();
        // Collects the duration of every cold-start event, so a duplicate event would appear as a
        // second entry.
        for (AppLog.Event event : AppLog.getEvents()) {
            if ("cold_start_frame_ready".equals(event.tag)) {
                durations.add(event.params.optInt("duration"));
            }
        }
        assertEquals(Collections.singletonList(900), durations);
    }
}
