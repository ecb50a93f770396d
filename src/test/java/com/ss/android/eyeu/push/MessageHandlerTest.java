/*
 * Starts the MessageHandler service with a JSON string in the payload extra, as a push delivers
 * it, then reads what it posted from the NotificationManager shadow. The tests cover the
 * notification under the payload's id, the activity its tap resolves to, the channel it goes to,
 * and payloads that must post nothing.
 */
package com.ss.android.eyeu.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ss.android.common.applog.AppLog;
import com.ss.android.eyeu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageHandlerTest {

    private static void push(String json) {
        Robolectric.buildService(MessageHandler.class, new Intent().putExtra("payload", json)).create().startCommand(0, 1);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void alertMessagePostsANotificationUnderItsId() {
        AppLog.clearEvents();
        push("{\"id\":42,\"title\":\"New stickers\",\"text\":\"Try the cat ears\",\"alert_type\":1,"
                + "\"open_url\":\"snssdk1138://home\"}");

        // The lookup uses the payload's id, 42, so a notification posted under any other id would
        // read as null.
        Notification notification = shadowOf(notifications()).getNotification(42);
        assertNotNull(notification);
        assertEquals("New stickers", shadowOf(notification).getContentTitle().toString());
        assertEquals("Try the cat ears", shadowOf(notification).getContentText().toString());
        assertEquals("get_push", AppLog.getEvents().get(AppLog.getEvents().size() - 1).tag);
    }

    @Test
    public void aTappedPushLinkToTheHomePageOpensMainActivity() {
        push("{\"id\":43,\"title\":\"Popular now\",\"alert_type\":1,\"open_url\":\"snssdk1138://home?page=discover\"}");

        // The content intent is resolved through the package manager instead of being read for a
        // class name, so the check holds whether it names MainActivity directly or only matches
        // its filter.
        Intent tap = shadowOf(shadowOf(notifications()).getNotification(43).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(tap, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
    }

    @Test
    public void alertsGoToAChannelTheyCreate() {
        push("{\"id\":44,\"title\":\"Hello\",\"alert_type\":1,\"sound\":1}");

        NotificationChannel channel = notifications().getNotificationChannel(
                shadowOf(notifications()).getNotification(44).getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
    }

    @Test
    public void otherAlertTypesAndBadJsonPostNothing() {
        push("{\"id\":7,\"title\":\"Silent\",\"alert_type\":0}");
        push("{not json");
        // Both pushes run first, so an exception from the malformed payload would fail the test
        // before the count; zero means neither alert type 0 nor bad JSON posted anything.
        assertEquals(0, shadowOf(notifications()).size());
    }
}
