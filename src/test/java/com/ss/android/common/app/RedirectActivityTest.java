/*
 * Tests RedirectActivity, which reads a type and an intent URI from its extras and starts the
 * named activity or service. In every case shown here it finishes, including when the URI is
 * missing or the type is 0.
 */
package com.ss.android.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ss.android.message.sswo.SswoActivity;
import com.xiaomi.push.service.XMPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RedirectActivityTest {

    /**
     * Builds the redirect intent and runs onCreate; a null target leaves EXTRA_URI out. toUri(0)
     * turns the target intent into a string, and the activity rebuilds the intent from it.
     */
    private static RedirectActivity redirect(Intent target, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedirectActivity.class)
                .putExtra(RedirectActivity.EXTRA_TYPE, type);
        if (target != null) {
            intent.putExtra(RedirectActivity.EXTRA_URI, target.toUri(0));
        }
        return Robolectric.buildActivity(RedirectActivity.class, intent).create().get();
    }

    @Test
    public void startsTheActivityOrServiceItsExtrasNameThenFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        RedirectActivity activity = redirect(new Intent(app, SswoActivity.class), RedirectActivity.TYPE_ACTIVITY);
        assertEquals(SswoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The action set on the target intent survives the round trip through the URI.
        redirect(new Intent(app, XMPushService.class).setAction("wake"), RedirectActivity.TYPE_SERVICE);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(XMPushService.class.getName(), service.getComponent().getClassName());
        assertEquals("wake", service.getAction());
    }

    @Test
    public void withoutUriOrTypeItOnlyFinishes() {
        RedirectActivity activity = redirect(null, RedirectActivity.TYPE_ACTIVITY);
        assertTrue(activity.isFinishing());
        // Nothing is started when EXTRA_URI is missing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A type of 0, with a URI present, still just finishes.
        assertTrue(redirect(new Intent("x"), 0).isFinishing());
    }
}
