package com.ss.android.eyeu.common.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertSame(RuntimeEnvironment.getApplication(), EyeUApplication.getInstance());
        AppSettings settings = AppSettings.getInstance();
        settings.setFaceSwapEnable(0);
        final List<Boolean> loaded = new ArrayList<>();
        EyeUApplication.getInstance().addSettingsListener(new EyeUApplication.SettingsListener() {
            @Override
            public void onSettingsLoaded(boolean ready) {
                loaded.add(ready);
            }
        });
        // AppLog tells the app its ids on the main thread, which then asks for the settings.
        for (int i = 0; i < 200 && loaded.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertEquals(Collections.singletonList(true), loaded);
        assertEquals(1, settings.getFaceSwapEnable());
        assertEquals(1, settings.getFaceSwapPopupEnable());
    }
}
