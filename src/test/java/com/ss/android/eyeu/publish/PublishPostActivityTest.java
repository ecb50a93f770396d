/*
 * Drives PublishPostActivity from the media picker to a finished post on the SocialTestSupport
 * stub server. On setup the activity starts SelectMediaActivity for a result. Tests answer that
 * request with "paths" and "type" extras, type a caption and click post. They then read user
 * 1001's newest post back through UgcApi, following progress through the latest dialog, toasts and
 * isFinishing.
 */
package com.ss.android.eyeu.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.api.ApiFactory;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.gallery.SelectMediaActivity;
import com.ss.android.eyeu.model.ugc.FeedDetailItem;
import com.ss.android.eyeu.social.SocialTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
public class PublishPostActivityTest {
    @Rule
    public final SocialTestSupport social = new SocialTestSupport();

    /**
     * Builds the picker's result: the paths as a String array and the type, 1 for photos and 2 for
     * a video in these tests.
     */
    private static Intent picked(int type, String... paths) {
        return new Intent().putExtra("paths", paths).putExtra("type", type);
    }

    /** A photo of the gallery, as wide as asked. */
    private static String photo(int width) throws IOException {
        // Each call writes a new temporary PNG 30 pixels high; width is the only thing that tells
        // photos apart, so tests pass distinct widths and read them back to check order.
        File file = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    /** The composer as the home page's publish button opens it, with the media picked and the caption typed. */
    private static PublishPostActivity compose(Intent picked, String caption) {
        PublishPostActivity activity = Robolectric.buildActivity(PublishPostActivity.class).setup().get();
        // The request started on setup is answered with the picked media, as the picker would
        // return it, before the caption is set.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, picked);
        ((EditText) activity.findViewById(R.id.edit_content)).setText(caption);
        SocialTestSupport.click(activity.findViewById(R.id.btn_post));
        return activity;
    }

    /** The newest post in Ada's profile grid. */
    private static FeedDetailItem newestOfAda() throws IOException {
        // Takes the first item of the feed the server returns for user 1001, which the tests treat
        // as the post just made.
        return ApiFactory.getUgcApi().getSelfFeed(0, 0, 1, 1001).execute().body().data.feedList.get(0);
    }

    @Test
    public void composesFromPickedMediaAndPicksAgainOnBack() {
        PublishPostActivity activity = Robolectric.buildActivity(PublishPostActivity.class).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectMediaActivity.class.getName(), pick.intent.getComponent().getClassName());

        // Two photo paths with type 1 give the multi-picture badge and hide the play button.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked(1, "/sdcard/a.jpg", "/sdcard/b.jpg"));
        ImageView badge = activity.findViewById(R.id.post_type);
        assertEquals(R.drawable.ic_multi_pic, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_play).getVisibility());

        // Back picks again; a video gets the play button and no badge.
        SocialTestSupport.click(activity.findViewById(R.id.back));
        pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked(2, "/sdcard/c.mp4"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());

        // The cancel answers the request that the back button started, and a cancelled pick closes
        // the composer.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void captionStopsAt60Characters() {
        PublishPostActivity activity = Robolectric.buildActivity(PublishPostActivity.class).setup().get();
        EditText caption = activity.findViewById(R.id.edit_content);
        caption.setText("a".repeat(60));
        // One character past 60 is refused, and the text stays at exactly 60 characters.
        caption.append("b");
        assertEquals("a".repeat(60), caption.getText().toString());
        assertEquals(activity.getString(R.string.reach_max_chars), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postsThePickedPhotosInTheirOrderWithTheCaption() throws Exception {
        SocialTestSupport.login("facebook", 11226, 1001);
        PublishPostActivity activity = compose(picked(1, photo(40), photo(50)), "Two cats");
        // The progress dialog shows right after the post click and must be gone once the activity
        // finishes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        SocialTestSupport.await(activity::isFinishing);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        FeedDetailItem post = newestOfAda();
        assertEquals("Two cats", post.content);
        assertEquals("multi_pic", post.dongtai_type);
        // Widths 40 and 50 at index 0 and 1 prove the photos kept their picked order.
        assertEquals(40, post.images.get(0).width);
        assertEquals(50, post.images.get(1).width);
    }

    @Test
    public void postsTheVideoWithThePosterItsUploadGave() throws Exception {
        SocialTestSupport.login("facebook", 11226, 1001);
        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        PublishPostActivity activity = compose(picked(2, video.getPath()), "At the beach");
        SocialTestSupport.await(activity::isFinishing);

        FeedDetailItem post = newestOfAda();
        assertEquals("At the beach", post.content);
        assertEquals("video", post.dongtai_type);
        // The cover must be a file the stub server holds under /files/video/, and the play URL
        // must serve exactly the bytes written to the temp file.
        assertTrue(post.cover_image.url.startsWith(social.server.url() + "/files/video/"));
        try (InputStream played = new URL(post.video.play_url).openStream()) {
            assertArrayEquals(Files.readAllBytes(video.toPath()), played.readAllBytes());
        }
    }

    @Test
    public void aRefusedPostClosesTheDialogAndSaysSo() throws Exception {
        // Signed out: the photo is uploaded, the post is refused.
        PublishPostActivity activity = compose(picked(1, photo(40)), "Hello");
        // Signed out, the refusal must close the dialog, show the network toast and leave the
        // composer open.
        SocialTestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertEquals(activity.getString(R.string.please_check_network), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
