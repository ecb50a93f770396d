/*
 * Checks that leaving a page logs an AppLog event tagged "page_" plus the activity's simple name,
 * whose duration covers the time the page stayed in front. The simulated clock sets that time
 * exactly.
 */
package com.ss.android.eyeu.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ss.android.common.applog.AppLog;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.setting.SimpleSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
public class BaseActivityTest {

    @Test
    public void timeOnAPageIsReportedWhenItGoesAway() {
        ActivityController<SimpleSettingsActivity> page = Robolectric.buildActivity(SimpleSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SimpleSettingsActivity.class)).setup();
        // Events logged during setup are cleared, so the search below finds only what the pause
        // logs.
        AppLog.clearEvents();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        // The event is logged by the pause, and the search for it runs right after.
        page.pause();

        AppLog.Event shown = null;
        for (AppLog.Event event : AppLog.getEvents()) {
            if ("page_SimpleSettingsActivity".equals(event.tag)) {
                shown = event;
            }
        }
        // The pause itself runs the clock on by a frame or two.
        assertTrue(shown.params.optInt("duration") >= 1500 && shown.params.optInt("duration") < 1600);
    }
}
