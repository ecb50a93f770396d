/*
 * Tests the app's main screen under Robolectric, with a local stub server running and the AppLog
 * event buffer emptied before each test. The first test checks the launch bookkeeping kept in
 * AppSettings and the cold-start event. The second checks that the camera fragment is hosted and
 * that a deep link brings in the home fragment. The third checks the one-time rating popup and
 * where its dislike button leads. Every test starts the activity through launch(), which first
 * requires the manifest's launcher entry to name MainActivity.
 */
package com.ss.android.eyeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.ss.android.common.applog.AppLog;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.dialog.ScorePopupWindow;
import com.ss.android.eyeu.setting.SettingHelpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A fresh stub server for each test, started in setUp and stopped in tearDown, so no server
     * outlives its test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Events logged by earlier tests are dropped here, so any search of AppLog.getEvents()
        // below sees only this test's events.
        AppLog.clearEvents();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the app the way the launcher does, from the manifest's MAIN/LAUNCHER entry. */
    private ActivityController<MainActivity> launch() {
        EyeUApplication app = (EyeUApplication) RuntimeEnvironment.getApplication();
        // The intent is resolved through the package manager rather than built by hand. If the
        // manifest's MAIN/LAUNCHER entry named another activity, the next assertion would fail
        // before anything is built.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start, resume and visible. Idling the main
        // looper afterwards runs whatever those callbacks posted, so callers see the finished
        // result.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void launchCountsTheStartAndReportsTheColdStart() {
        assertNotNull(EyeUApplication.getInstance());
        // The clock moves 350 ms before launch, and the cold start event's duration is later
        // checked to be exactly this 350.
        ShadowSystemClock.advanceBy(Duration.ofMillis(350));
        launch();

        AppSettings settings = AppSettings.getInstance();
        // On the first launch of a fresh settings store, the use count is 1 and the first and
        // current launch times are the same nonzero value.
        assertEquals(1, settings.getAppUsedNum());
        assertTrue(settings.getFirstLaunchTime() > 0);
        assertEquals(settings.getFirstLaunchTime(), settings.getCurrentLaunchTime());
        AppLog.Event coldStart = null;
        // If several cold start events were logged, the last one is kept.
        for (AppLog.Event event : AppLog.getEvents()) {
            if ("cold_start_ui_ready".equals(event.tag)) {
                coldStart = event;
            }
        }
        assertNotNull(coldStart);
        assertEquals(350, coldStart.params.optInt("duration"));
        // A single use is not enough for the rating popup. Compare the third test, where two
        // earlier uses and one photo bring it up.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ScorePopupWindow);
    }

    @Test
    public void hostsTheCameraAndOpensTheDiscoverPageFromTheLogoutLink() {
        MainActivity activity = launch().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("camera_fragment")
                instanceof com.ss.android.eyeu.camera.NewUICameraFragment);

        // onNewIntent is called directly with a VIEW intent whose query carries launch_by=logout
        // and page=discover.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("snssdk1138://home?launch_by=logout&page=discover")));
        // The looper is idled so the fragment change made in response has been applied before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("home_fragment")
                instanceof com.ss.android.eyeu.feed.HomeFragment);
    }

    @Test
    public void ratingPopupShowsOnceAfterThreeUsesWithAShotTaken() {
        AppSettings settings = AppSettings.getInstance();
        // The store is preset to two uses and one photo taken, so this launch is the third use
        // with a shot, as the test name requires.
        settings.setAppUsedNum(2);
        settings.incrementPhotoCount();
        MainActivity activity = launch().get();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof ScorePopupWindow);
        assertTrue(popup.isShowing());
        // Showing the popup raises its count to 1 and turns shouldShowScoreWindow false, which
        // keeps the popup from appearing again.
        assertEquals(1, settings.getPopScoreWindowNum());
        assertFalse(settings.shouldShowScoreWindow());

        // "Dislike" leads to the feedback page.
        popup.getContentView().findViewById(R.id.iv_dislike).performClick();
        // The click closes the popup and starts SettingHelpActivity, which is read back as the
        // next activity started.
        assertFalse(popup.isShowing());
        assertEquals(SettingHelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
