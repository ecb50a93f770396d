/*
 * Tests the help and feedback page against a StubServer that is started fresh for each test. A
 * picked image is uploaded before the feedback JSON is posted, the feedback waits until every
 * upload has ended and leaves out any that failed, and submit stays disabled until text is typed.
 * Because this work runs on background threads, waitFor polls the main looper until the page
 * finishes. The assertions read what the server recorded through feedback().
 */
package com.ss.android.eyeu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ss.android.eyeu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingHelpActivityTest {
    /**
     * Started before each test and stopped after it, so no test sees feedback recorded by another.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Makes up to 200 rounds of 25 ms, about 5 s in all, and idles the main looper each round so
     * callbacks posted from background threads run. It returns early once the page is finishing
     * and never fails itself; the assertions that follow report a timeout.
     */
    private static void waitFor(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private SettingHelpActivity open() {
        return Robolectric.buildActivity(SettingHelpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingHelpActivity.class)).setup().get();
    }

    @Test
    public void pickedImageIsUploadedThenTheFeedbackSent() throws Exception {
        SettingHelpActivity activity = open();
        ((EditText) activity.findViewById(R.id.setting_help_feedback)).setText("Stickers flicker");
        ((EditText) activity.findViewById(R.id.setting_help_email)).setText("me@mail.example");

        activity.findViewById(R.id.setting_help_add).performClick();
        // Clicking add asks for an image with ACTION_PICK for a result, and the test then plays
        // the part of the gallery.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // A real file is written so the upload has bytes to read from the returned Uri.
        File image = new File(activity.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write("picked image bytes".getBytes("UTF-8"));
        }
        // receiveResult delivers the pick to the page, which adds one entry to the image group.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.setting_help_group)).getChildCount());

        activity.findViewById(R.id.setting_help_submit).performClick();
        waitFor(activity);

        assertTrue(activity.isFinishing());
        assertEquals(1, server.feedback().size());
        JsonObject sent = server.feedback().get(0);
        assertEquals("Stickers flicker", sent.get("description").getAsString());
        assertEquals("me@mail.example", sent.get("email").getAsString());
        assertEquals(1, sent.getAsJsonArray("image_list").size());
        // The list carries the address the server gave the upload under its /uploads/image/ path,
        // not the local file Uri.
        assertTrue(sent.getAsJsonArray("image_list").get(0).getAsString().startsWith(server.url() + "/uploads/image/"));
    }

    @Test
    public void feedbackWaitsForEveryUploadToFinish() throws Exception {
        SettingHelpActivity activity = open();
        ((EditText) activity.findViewById(R.id.setting_help_feedback)).setText("Two shots");
        File shot = new File(activity.getCacheDir(), "first.jpg");
        Files.write(shot.toPath(), "first image bytes".getBytes("UTF-8"));
        // gone.jpg is never written, so its upload has no file to read.
        for (File picked : new File[]{shot, new File(activity.getCacheDir(), "gone.jpg")}) {
            activity.findViewById(R.id.setting_help_add).performClick();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        }

        // The server answers one request at a time: while the test holds it, the first upload waits there and
        // the second one, whose file is gone, fails at once.
        synchronized (server) {
            activity.findViewById(R.id.setting_help_submit).performClick();
            // While the lock is held, the 200 ms sleep and the idle let the failed upload report
            // back; the feedback must still wait for the first upload, which is stuck at the
            // server.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the lock is released, the first upload completes and only then is the feedback
        // posted.
        waitFor(activity);

        JsonArray sent = server.feedback().get(0).getAsJsonArray("image_list");
        // The failed image is dropped from the list; it does not hold back the feedback.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).getAsString().startsWith(server.url() + "/uploads/image/"));
    }

    @Test
    public void submitNeedsTextAndGoesWithoutImages() throws Exception {
        SettingHelpActivity activity = open();
        // The feedback field is empty at start, so submit is disabled; typing into it enables
        // submit, and no email is needed.
        assertFalse(activity.findViewById(R.id.setting_help_submit).isEnabled());
        ((EditText) activity.findViewById(R.id.setting_help_feedback)).setText("Great app");
        assertTrue(activity.findViewById(R.id.setting_help_submit).isEnabled());

        activity.findViewById(R.id.setting_help_submit).performClick();
        waitFor(activity);

        assertEquals(1, server.feedback().size());
        // With no images picked, image_list is still sent, as an empty array.
        assertEquals(0, server.feedback().get(0).getAsJsonArray("image_list").size());
    }
}
