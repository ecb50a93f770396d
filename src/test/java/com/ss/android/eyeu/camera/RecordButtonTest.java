/*
 * Checks that a RecordButton given a CountdownHelper shows the countdown's starting value in a
 * TextView when clicked. It also checks that releaseRecording stops the countdown, hides the text
 * and empties it.
 */
package com.ss.android.eyeu.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RecordButtonTest {

    @Test
    public void aCountdownCountsFromItsStartAndCanBeCalledOff() throws Exception {
        // the countdown shows its ticks through the text's window
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        RecordButton button = new RecordButton(app);
        TextView text = new TextView(app);
        app.setContentView(text);
        // The helper is built with 3 and then given setCount(7), and the value shown after the
        // click is 7.
        CountdownHelper countdown = new CountdownHelper(3, text);
        countdown.setCount(7);
        button.setCountDownTimer(countdown);
        button.performClick();
        // The real sleep lets time pass for the countdown. Idling then runs what it posted to the
        // main looper, so the text holds its first value.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals("7", text.getText().toString());
        assertFalse(countdown.isFinished());

        // Releasing the button finishes the countdown at once, without idling the looper.
        button.releaseRecording();
        assertTrue(countdown.isFinished());
        assertEquals(View.GONE, text.getVisibility());
        assertEquals("", text.getText().toString());
    }
}
