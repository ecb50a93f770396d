/*
 * Checks the keep-alive page. Started with the screen on, it closes at once. After the screen-off
 * broadcast, the screen receiver starts it as a 1-pixel window, and a later user-present broadcast
 * closes it. The shadow display's state is changed with each broadcast so that the display and the
 * broadcast agree.
 */
package com.ss.android.message.sswo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;

import com.ss.android.pushmanager.PushSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SswoManagerTest {

    @Test
    public void screenOffShowsTheOnePixelActivityAndScreenOnClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // With the screen on, the keep-alive page closes as soon as it starts.
        assertTrue(Robolectric.buildActivity(SswoActivity.class).setup().get().isFinishing());

        // Push service is enabled before the screen receiver is registered.
        PushSettings.getInstance().setPushServiceEnabled(true);
        SswoManager.getInstance(app).registerScreenReceiver();
        Display display = app.getSystemService(DisplayManager.class).getDisplays()[0];
        shadowOf(display).setState(Display.STATE_OFF);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling runs the receiver for the broadcast that was just sent.
        shadowOf(Looper.getMainLooper()).idle();
        // The page is started from the application context, so its intent is recorded on the
        // application's shadow.
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(SswoActivity.class.getName(), launched.getComponent().getClassName());

        SswoActivity activity = Robolectric.buildActivity(SswoActivity.class, launched).setup().get();
        assertFalse(activity.isFinishing());
        // The window is 1 pixel wide.
        assertEquals(1, activity.getWindow().getAttributes().width);

        shadowOf(display).setState(Display.STATE_ON);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
