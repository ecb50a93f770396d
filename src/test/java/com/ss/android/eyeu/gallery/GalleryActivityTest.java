/*
 * Exercises the main album screen over a TestMediaStore reinstalled before each test. Most tests
 * add four items with a deliberate timestamp tie, then open the screen. Opening waits until
 * MediaInfoManager holds four gallery items and lays out the list so rows can be read by position.
 * The tests check sort order, badges, date headers, tap to edit, multi-select share and delete,
 * the feature panel and the order in which back closes things. The last test checks that extra
 * fields on a scanned media row are read back after MediaInfoCache is cleared and the DBFlow
 * database is initialised again.
 */
package com.ss.android.eyeu.gallery;

import static com.ss.android.eyeu.gallery.TestMediaStore.click;
import static com.ss.android.eyeu.gallery.TestMediaStore.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.edit.activity.EditActivity;
import com.ss.android.eyeu.model.MediaInfo;
import com.ss.android.eyeu.view.TextTriple;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
public class GalleryActivityTest {
    /**
     * Media timestamps are offsets from this base in seconds: DAY - 86400 is one day earlier and
     * DAY + 60 one minute later.
     */
    private static final long DAY = 1_600_000_000L; // 13 Sep 2020, midday UTC

    /**
     * Installed fresh in setUp; tests that need media add it through addMedia or directly.
     */
    private TestMediaStore store;
    /**
     * Paths returned by the store, used to check order and which items survive a delete.
     */
    private String photo, gif, video, older;

    @Before
    public void setUp() throws Exception {
        store = TestMediaStore.install();
    }

    /**
     * The insertion order differs from the display order, so the screen's sort is what is tested.
     * The gif is newest at DAY + 60, the video and photo tie at DAY, and older is a day back. The
     * video's 65_400 shows as 01:05 below, 65 whole seconds.
     */
    private void addMedia() throws Exception {
        older = store.addImage("older.jpg", DAY - 86400, "image/jpeg");
        gif = store.addImage("new.gif", DAY + 60, "image/gif");
        video = store.addVideo("clip.mp4", DAY, 65_400);
        photo = store.addImage("photo.jpg", DAY, "image/jpeg");
    }

    /**
     * Waits on the manager's item list rather than the adapter, then lays out the list so item()
     * can find view holders.
     */
    private GalleryActivity open() throws Exception {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        waitFor(() -> MediaInfoManager.getInstance().getGalleryItems().size() == 4);
        TestMediaStore.layOut(activity.findViewById(R.id.recycler_view));
        return activity;
    }

    /**
     * Valid only after open has laid out the list; an unbound position gives a null view holder
     * and throws.
     */
    private static View item(GalleryActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void albumListsCameraMediaNewestFirstWithDatesAndDurations() throws Exception {
        addMedia();
        GalleryActivity activity = open();

        String[] paths = new String[4];
        for (int i = 0; i < 4; i++) {
            paths[i] = MediaInfoManager.getInstance().getGalleryItems().get(i).path;
        }
        // same second: the video goes before the photo
        assertEquals(gif + video + photo + older, String.join("", paths));
        // Position 0 is the gif, so its gif badge is visible; position 1 is the video, whose label
        // shows the duration.
        assertEquals(View.VISIBLE, item(activity, 0).findViewById(R.id.gif_icon).getVisibility());
        assertEquals("01:05", ((TextView) item(activity, 1).findViewById(R.id.video_text)).getText());
        // mapPosition fills the three text parts of the date for adapter position 2, the photo;
        // joined with spaces they give the day, month and year of DAY.
        TextTriple date = new TextTriple();
        ((GalleryAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter())
                .mapPosition(date, 2);
        assertEquals("13 Sep 2020", date.firstText + " " + date.secondText + " " + date.thirdText);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_photo).getVisibility());
        // The options button appears only after a delay, so the main looper is advanced 600 ms
        // first; the panel tests below do the same before clicking it.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.options_button).getVisibility());
    }

    @Test
    public void emptyAlbumSaysSo() throws Exception {
        // No media is added here, so the screen shows tv_no_photo and hides the select control.
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.tv_no_photo).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_photo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.select).getVisibility());
    }

    @Test
    public void tapOpensTheItemInTheEditor() throws Exception {
        addMedia();
        GalleryActivity activity = open();
        // Position 2 is the photo. The editor gets its MediaInfo, whose width of 40 matches the
        // store's image, plus the adapter position under "position".
        item(activity, 2).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        MediaInfo info = (MediaInfo) next.getSerializableExtra("media_info");
        assertEquals(photo, info.path);
        assertEquals(40, info.width);
        assertEquals(2, next.getIntExtra("position", -1));
    }

    @Test
    public void selectedItemsAreSharedOrDeleted() throws Exception {
        addMedia();
        GalleryActivity activity = open();
        // A long click enters selection mode on position 2; a plain click then adds position 3,
        // selecting the photo and the older image.
        item(activity, 2).performLongClick();
        item(activity, 3).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_actions).getVisibility());

        click(activity.findViewById(R.id.share));
        ViewGroup page = activity.findViewById(R.id.gallery_page);
        // The share popup is taken as the last child added to gallery_page, and its last child as
        // the option tapped. The started intent wraps the send intent, which is read from
        // EXTRA_INTENT.
        ViewGroup popup = (ViewGroup) page.getChildAt(page.getChildCount() - 1);
        assertEquals(View.VISIBLE, popup.getVisibility());
        popup.getChildAt(popup.getChildCount() - 1).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // One stream for each of the two selected items.
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        click(activity.findViewById(R.id.delete));
        // Deleting needs the dialog's OK; the removal is asynchronous, after which the gif and
        // video remain in order and selection mode ends.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> MediaInfoManager.getInstance().getGalleryItems().size() == 2);
        assertEquals(gif, MediaInfoManager.getInstance().getGalleryItems().get(0).path);
        assertEquals(video, MediaInfoManager.getInstance().getGalleryItems().get(1).path);
        assertEquals(View.GONE, activity.findViewById(R.id.edit_actions).getVisibility());
    }

    @Test
    public void featurePanelOpensCollagePicker() throws Exception {
        addMedia();
        GalleryActivity activity = open();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        click(activity.findViewById(R.id.options_button));
        click(activity.findViewById(R.id.collage_btn));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollageGalleryActivity.class.getName(), next.getComponent().getClassName());
        // Opening the collage picker leaves the album running beneath it.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backClosesThePanelThenTheSelectionThenTheAlbum() throws Exception {
        addMedia();
        GalleryActivity activity = open();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        click(activity.findViewById(R.id.options_button));
        // The panel is found as the parent of its bg view.
        View panel = (View) activity.findViewById(R.id.bg).getParent();
        click(activity.findViewById(R.id.art_effect_btn));
        assertEquals(ArtGalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Starting the art effect picker also hides the panel.
        assertEquals(View.GONE, panel.getVisibility());

        click(activity.findViewById(R.id.options_button));
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.onBackPressed();
        // The panel hides only after the looper is advanced 500 ms, so visibility is checked after
        // that.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, panel.getVisibility());
        item(activity, 0).performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_actions).getVisibility());
        // With the panel closed, back first ends selection mode without finishing; only the third
        // back finishes the album.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.edit_actions).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aShotsMediaRowOutlivesARestart() throws Exception {
        String path = store.addImage("shot.jpg", DAY, "image/jpeg");
        MediaInfo shot = new MediaInfo();
        shot.path = path;
        // Type, source and face count are set on the MediaInfo before scanning; the read after the
        // restart must return source 4 and two faces.
        shot.type = 1;
        shot.mediaSource = 4;
        shot.faceCount = 2;
        MediaInfoManager.getInstance().scanMediaFile(shot, null);
        // the app starts again: an empty cache, the database opened anew
        ReflectionHelpers.setStaticField(MediaInfoCache.class, "instance", null);
        // Clearing MediaInfoCache's static instance by reflection and re-running FlowManager.init
        // means getMediaInfo cannot answer from the old in-memory cache; the values must come from
        // the stored row.
        FlowManager.init(RuntimeEnvironment.getApplication());
        MediaInfo read = MediaInfoManager.getInstance().getMediaInfo(RuntimeEnvironment.getApplication(), path, 1);
        assertEquals(4, read.mediaSource);
        assertEquals(2, read.faceCount);
    }
}
