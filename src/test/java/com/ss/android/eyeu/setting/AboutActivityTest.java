/*
 * Builds AboutActivity with an explicit intent and drives its hidden debug panel: five taps on
 * hide_click show it. Its controls then write the region, the debug API flag and the face detect
 * policy into AppSettings. Each test reads the result back from AppSettings or from the views, and
 * the region test also checks the restart intent.
 */
package com.ss.android.eyeu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ss.android.common.applog.AppLog;
import com.ss.android.eyeu.MainActivity;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.main.AppSettings;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionAndFiveTapsOpenTheDebugPanelThatStoresTheRegion() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
        assertEquals("Version 1.8.2", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());

        View hideClick = activity.findViewById(R.id.hide_click);
        View panel = activity.findViewById(R.id.debug_panel);
        // Four taps must leave the panel gone while the fifth shows it, so the threshold is
        // exactly five.
        for (int i = 0; i < 4; i++) {
            hideClick.performClick();
        }
        assertEquals(View.GONE, panel.getVisibility());
        hideClick.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.hide_info)).getText().toString()
                .contains("deviceId: " + AppLog.getServerDeviceId()));

        EditText region = (EditText) activity.findViewById(R.id.region);
        region.setText("jp");
        activity.findViewById(R.id.region_ok).performClick();
        AppSettings settings = AppSettings.getInstance();
        assertEquals("jp", settings.getUserCountry());
        assertFalse(settings.isDebugApiTest());
        // The app starts again from its launcher page to read the new region.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        // "all" acts as a switch, not a region: it turns the debug API flag on and leaves the
        // stored country at jp.
        region.setText("all");
        activity.findViewById(R.id.region_ok).performClick();
        assertTrue(settings.isDebugApiTest());
        assertEquals("jp", settings.getUserCountry());
    }

    @Test
    public void faceDetectVendorIsStoredOnlyWhenAnotherIsPicked() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
        // five taps show the debug panel; its spinner is laid out and reports the item it shows
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.hide_click).performClick();
        }
        // Idling 100 ms lets the spinner deliver its first selection callback; the policy still
        // reads -1 afterwards, so showing the initial item stores nothing.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(-1, AppSettings.getInstance().getFaceDetectPolicy());

        ((Spinner) activity.findViewById(R.id.face_detect_spinner)).setSelection(1);
        // Picking item 1 is a real change, so once its callback runs the policy reads 1.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, AppSettings.getInstance().getFaceDetectPolicy());
    }

    @Test
    public void badRegionIsRefusedAndTheFieldShowsTheStoredOne() {
        // Storing fr before the activity is built shows that the field is filled from AppSettings
        // at start.
        AppSettings.getInstance().setUserCountry("fr");
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
        EditText region = (EditText) activity.findViewById(R.id.region);
        assertEquals("fr", region.getText().toString());

        // "france" is refused: the stored country stays fr, and the field is reset to it instead
        // of keeping the rejected text.
        region.setText("france");
        activity.findViewById(R.id.region_ok).performClick();
        assertEquals("fr", AppSettings.getInstance().getUserCountry());
        assertEquals("fr", region.getText().toString());
    }
}
