/*
 * Checks the settings page: its bar title, the page that each row starts, the signed-out account
 * row that leads to sign-in, and the bar's back arrow that finishes the page. clickAndGetStarted
 * clicks a row and reads the activity intent that the click recorded.
 */
package com.ss.android.eyeu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.social.SSOActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleSettingsActivityTest {

    /**
     * getNextStartedActivity consumes the recorded intent, so each call sees only what its own
     * click started; a click that starts nothing gives null and fails on getComponent.
     */
    private static String clickAndGetStarted(Activity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowsLeadToTheirPages() {
        // The camera's settings button starts the page with no extras.
        Activity activity = Robolectric.buildActivity(SimpleSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SimpleSettingsActivity.class)).setup().get();

        // The bar title is set to the settings string on a plain start.
        assertEquals(activity.getString(R.string.settings),
                ((TextView) activity.findViewById(R.id.bar_title)).getText().toString());
        assertEquals(NotificationSettingsActivity.class.getName(),
                clickAndGetStarted(activity, R.id.settings_notification));
        assertEquals(SettingHelpActivity.class.getName(), clickAndGetStarted(activity, R.id.settings_feedback));
        assertEquals(AboutActivity.class.getName(), clickAndGetStarted(activity, R.id.settings_about));
        // Logged out, the account row offers the sign-in page.
        TextView account = (TextView) activity.findViewById(R.id.settings_account);
        assertEquals(activity.getString(R.string.settings_login), account.getText().toString());
        assertEquals(SSOActivity.class.getName(), clickAndGetStarted(activity, R.id.settings_account));
        // the bar's arrow goes back
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.toolbar_back);
        // The arrow is found by type rather than by id: every ImageButton child of toolbar_back is
        // clicked.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
