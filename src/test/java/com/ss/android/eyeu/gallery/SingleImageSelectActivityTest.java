/*
 * Drives three flows that each start SingleImageSelectActivity for a result with request code 1.
 * The store holds two JPEGs, a GIF and a video, but the picker lists only the two JPEGs, and photo
 * is at position 0. pickFirstPhoto builds the picker from the flow's own request intent and hands
 * its result back with receiveResult. Each test then checks what its flow does next: art filter
 * reopens the picker after a cancel, beautify starts the editor, and face change returns the path
 * to its caller.
 */
package com.ss.android.eyeu.gallery;

import static com.ss.android.eyeu.gallery.TestMediaStore.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.edit.activity.EditActivity;
import com.ss.android.eyeu.edit.artfilter.ArtFilterActivity;
import com.ss.android.eyeu.model.MediaInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The single-photo picker as the art-filter, beautify and face-change flows use it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
public class SingleImageSelectActivityTest {
    private static final long DAY = 1_600_000_000L;
    private String photo;

    @Before
    public void setUp() throws Exception {
        TestMediaStore store = TestMediaStore.install();
        // The gif and the video are newer than photo but are not listed, so photo at DAY comes
        // first and old at DAY - 10 second.
        store.addImage("old.jpg", DAY - 10, "image/jpeg");
        store.addImage("anim.gif", DAY + 10, "image/gif");
        store.addVideo("clip.mp4", DAY + 20, 1000);
        photo = store.addImage("photo.jpg", DAY, "image/jpeg");
    }

    /** Opens the picker the flow asked for, taps its first photo and hands the answer back. */
    private String pickFirstPhoto(Activity flow, String title) throws Exception {
        // Each flow starts the picker on its own during setup, with request code 1.
        ShadowActivity.IntentForResult request = shadowOf(flow).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        SingleImageSelectActivity picker =
                Robolectric.buildActivity(SingleImageSelectActivity.class, request.intent).setup().get();
        assertEquals(title, ((TextView) picker.findViewById(R.id.title)).getText());
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // Waits for the asynchronous load, then confirms the count is two, without the gif or the
        // video.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount()); // photos only
        TestMediaStore.layOut(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // A tap both sets RESULT_OK and finishes the picker, with no confirm step.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result intent is given to the flow as the system would deliver it; the
        // returned path is read from its "path" extra.
        shadowOf(flow).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return shadowOf(picker).getResultIntent().getStringExtra("path");
    }

    @Test
    public void artFilterGetsThePickedPhotoAndComesBackToThePicker() throws Exception {
        ArtGalleryActivity flow = Robolectric.buildActivity(ArtGalleryActivity.class).setup().get();
        assertEquals(photo, pickFirstPhoto(flow, "Art"));

        // After a pick, the art flow starts ArtFilterActivity with the path under "extra_path".
        ShadowActivity.IntentForResult filter = shadowOf(flow).getNextStartedActivityForResult();
        assertEquals(ArtFilterActivity.class.getName(), filter.intent.getComponent().getClassName());
        assertEquals(photo, filter.intent.getStringExtra("extra_path"));
        // Cancelling the filter reopens the picker rather than closing the flow; cancelling that
        // picker then finishes the flow.
        shadowOf(flow).receiveResult(filter.intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.IntentForResult again = shadowOf(flow).getNextStartedActivityForResult();
        assertEquals(SingleImageSelectActivity.class.getName(), again.intent.getComponent().getClassName());

        shadowOf(flow).receiveResult(again.intent, Activity.RESULT_CANCELED, null);
        assertTrue(flow.isFinishing());
    }

    @Test
    public void aRecreatedArtFlowKeepsTheOnePickerOpen() {
        ActivityController<ArtGalleryActivity> flow = Robolectric.buildActivity(ArtGalleryActivity.class).setup();
        assertEquals(SingleImageSelectActivity.class.getName(),
                shadowOf(flow.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // After recreate, the new instance starts no second picker, so the queue of started
        // activities is empty.
        flow.recreate();
        assertNull(shadowOf(flow.get()).getNextStartedActivityForResult());
    }

    @Test
    public void beautifyOpensThePickedPhotoInTheEditor() throws Exception {
        BeautityGalleryActivity flow = Robolectric.buildActivity(BeautityGalleryActivity.class).setup().get();
        pickFirstPhoto(flow, "Beautify");

        ShadowActivity.IntentForResult edit = shadowOf(flow).getNextStartedActivityForResult();
        assertEquals(EditActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The editor is started with request code 2, apart from the picker's 1. The height of 30
        // matches the store's image, and "from" carries the beautify source.
        assertEquals(2, edit.requestCode);
        MediaInfo info = (MediaInfo) edit.intent.getSerializableExtra("media_info");
        assertEquals(photo, info.path);
        assertEquals(30, info.height);
        assertEquals("store_beautify", edit.intent.getStringExtra("from"));
    }

    @Test
    public void faceChangePickerReturnsThePathOrCancels() throws Exception {
        Intent launch = new Intent().putExtra("from", "change_face_cover");
        FaceChangeGalleryActivity flow =
                Robolectric.buildActivity(FaceChangeGalleryActivity.class, launch).setup().get();
        pickFirstPhoto(flow, "Face Change");
        // The face change flow finishes with RESULT_OK and the path under "imagePath", a different
        // key from the picker's "path".
        assertEquals(Activity.RESULT_OK, shadowOf(flow).getResultCode());
        assertEquals(photo, shadowOf(flow).getResultIntent().getStringExtra("imagePath"));

        FaceChangeGalleryActivity cancelled =
                Robolectric.buildActivity(FaceChangeGalleryActivity.class, launch).setup().get();
        // A second flow with the same launch intent has its picker cancelled; the flow then
        // reports RESULT_FIRST_USER, not RESULT_CANCELED.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(cancelled).getResultCode());
    }
}
