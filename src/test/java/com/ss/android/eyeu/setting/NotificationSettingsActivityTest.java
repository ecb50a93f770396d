/*
 * Checks that the shortcut switch on the notification settings page stores the notification-bar
 * setting and starts ToolbarService on each flip. Robolectric only records started services, so
 * the test builds the service itself and sends it commands to watch it enter and leave the
 * foreground. The AppSettings singleton is the state that the page and the service share.
 */
package com.ss.android.eyeu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.Switch;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.notification.ToolbarService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsActivityTest {

    @Test
    public void switchTurnsTheShortcutNotificationOnAndOff() {
        NotificationSettingsActivity activity = Robolectric.buildActivity(NotificationSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationSettingsActivity.class)).setup().get();
        Switch shortcut = (Switch) activity.findViewById(R.id.shortcut_switch);
        // The switch starts unchecked, so the first click turns the bar on and the second click
        // turns it off.
        assertFalse(shortcut.isChecked());

        shortcut.performClick();
        assertTrue(AppSettings.getInstance().isNotificationBarOn());
        // getNextStartedService pops the recorded intent, so the later call at the second click
        // sees only the intent that click started.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(ToolbarService.class.getName(), started.getComponent().getClassName());
        ServiceController<ToolbarService> service = Robolectric.buildService(ToolbarService.class, started).create();
        // With the setting now on, the first command (start id 1) puts the service in the
        // foreground with its toolbar notification.
        service.startCommand(0, 1);
        ShadowService shadow = shadowOf(service.get());
        assertEquals(888, shadow.getLastForegroundNotificationId());
        Notification shortcuts = shadow.getLastForegroundNotification();
        assertNotNull(shortcuts);
        assertEquals(R.layout.notification_toolbar, shortcuts.contentView.getLayoutId());

        shortcut.performClick();
        assertFalse(AppSettings.getInstance().isNotificationBarOn());
        // The second command goes to the same service instance, which was built with the first
        // intent; with the setting off, it stops the foreground and asks for the notification to
        // be removed.
        assertNotNull(shadowOf(activity).getNextStartedService());
        service.startCommand(0, 2);
        assertTrue(shadow.isForegroundStopped());
        assertTrue(shadow.getNotificationShouldRemoved());
    }
}
