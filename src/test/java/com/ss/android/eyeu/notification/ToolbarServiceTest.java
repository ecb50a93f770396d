/*
 * Taps the buttons of ToolbarService's foreground notification and checks where they lead. tap
 * switches the notification bar setting on, starts the service, inflates the notification's row
 * into real views, clicks a button and returns the activity intent the click started. Each test
 * then builds MainActivity from that intent. A StubServer runs around each test, from setUp to
 * tearDown.
 */
package com.ss.android.eyeu.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.android.common.applog.AppLog;
import com.ss.android.eyeu.MainActivity;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.common.main.EyeUApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
public class ToolbarServiceTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps a button of the shortcut notification's row as the status bar shows it. */
    private static Intent tap(int button) {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance().setNotificationBarOn(true);
        ToolbarService service = Robolectric.buildService(ToolbarService.class).create().startCommand(0, 1).get();
        // RemoteViews only describe a layout, so apply inflates them into real views, with a
        // throwaway FrameLayout as parent, so that performClick reaches the button's click
        // handling.
        View row = shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        row.findViewById(button).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void cameraShortcutOpensTheMainPageAndCountsTheTap() {
        Intent open = tap(R.id.btn_camera);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // Events are cleared before MainActivity is built, so a notification_camera event found
        // afterwards can only come from this launch.
        AppLog.clearEvents();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        boolean counted = false;
        for (AppLog.Event event : AppLog.getEvents()) {
            counted |= "notification_camera".equals(event.tag);
        }
        assertTrue(counted);
        assertEquals("notification", main.getSupportFragmentManager().findFragmentByTag("camera_fragment")
                .getArguments().getString("from"));
    }

    @Test
    public void filterShortcutOpensTheCamerasFilterPanel() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap(R.id.btn_filter)).setup().get();
        // the panel opens once the camera page has its stickers and filters
        for (int i = 0; i < 300 && main.findViewById(R.id.ll_filter_panel).getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The loop above polls up to 300 rounds of 20 ms, about six seconds, idling the main
        // looper each time; this assert reports a timeout.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_filter_panel).getVisibility());
    }
}
