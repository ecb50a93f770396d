/*
 * Robolectric tests drive the direct editor the way the camera opens it: a shot is passed to
 * EditDirectActivity.start from a plain host activity, the intent that call records is replayed to
 * build the editor, and the main looper is drained between clicks. setUp routes RxJava's IO
 * scheduler to the immediate scheduler so background saves and loads finish inside the call that
 * starts them, and the After hook undoes this for the next test. Both music tests open the editor
 * through openMusicOfAVideoShot; the server test first fills the music table from a local stub
 * server and empties that table afterwards.
 */
package com.ss.android.eyeu.edit.activity;

import static com.ss.android.eyeu.edit.activity.EditActivityTest.findPopup;
import static com.ss.android.eyeu.edit.activity.EditActivityTest.freshDevice;
import static com.ss.android.eyeu.edit.activity.EditActivityTest.idle;
import static com.ss.android.eyeu.edit.activity.EditActivityTest.photo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ss.android.eyeu.InterceptRelativeLayout;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.common.db.DatabaseManager;
import com.ss.android.eyeu.common.db.dao.MusicCloudFileDao;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.model.MediaInfo;
import com.ss.android.eyeu.share.SharePopupView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditDirectActivityTest {

    @Before
    public void setUp() throws Exception {
        // IO-scheduled work runs on the calling thread, so a click's save or load has finished
        // before the following idle and the asserts see its result.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        freshDevice();
    }

    @After
    public void resetHooks() {
        // Drops the scheduler hook so later tests in the same JVM get RxJava's real schedulers
        // again.
        RxJavaHooks.reset();
    }

    @Test
    public void sharesAndSavesTheShotAfterTheFirstRunGuide() throws Exception {
        MediaInfo shot = photo("shot.jpg", Color.CYAN);
        // Marks the first direct edit as still pending, so the first-run guide is shown over the
        // editor.
        AppSettings.getInstance().setFirstDirectEdit(true);
        // Read before anything is saved, so the end of the test can check that exactly one save
        // raised the count by one.
        int unread = AppSettings.getInstance().getUnreadMediaNumber();
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        EditDirectActivity.start(camera, shot, "camera");
        // The intent recorded from the host activity builds the editor, so the editor gets the
        // same extras that start puts there.
        Intent intent = shadowOf(camera).getNextStartedActivity();
        EditDirectActivity activity = Robolectric.buildActivity(EditDirectActivity.class, intent).setup().get();
        idle();

        // the guide takes every touch until back closes it
        InterceptRelativeLayout root = activity.findViewById(R.id.root);
        // While the guide shows, the root claims a down event at (1, 1) before any child can
        // handle it.
        assertTrue(root.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        // Back closes the guide first; the next two asserts check that touches pass through again
        // and that the activity keeps running.
        activity.onBackPressed();
        idle();
        assertFalse(root.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.iv_share).performClick();
        idle();
        SharePopupView popup = findPopup(activity);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // The popup's last child starts a chooser; the Uri is read from the stream extra of the
        // intent wrapped in that chooser.
        popup.getChildAt(popup.getChildCount() - 1).performClick();
        Uri uri = ((Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.getPath().contains("_share_"));

        activity.findViewById(R.id.layout_save).performClick();
        // Advances the looper clock by four seconds, so tasks the save posted with a delay run
        // too; idling at the current time would leave them queued.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertEquals("Saved to the gallery", ShadowToast.getTextOfLatestToast());
        assertEquals(unread + 1, AppSettings.getInstance().getUnreadMediaNumber());
        // The count of one relies on the photo directory holding no eyeu_ files when the test
        // starts.
        File[] saved = EyeUResourceUtils.getPhotoDir().listFiles((dir, name) -> name.startsWith("eyeu_"));
        assertEquals(1, saved.length);
    }

    /** The editor of a video shot, as the camera opens it, with its music panel open. */
    private static EditDirectActivity openMusicOfAVideoShot() throws Exception {
        // The base directory is set before getVideoDir is called, so the file is written under
        // this test's application.
        EyeUResourceUtils.initBaseDir(RuntimeEnvironment.getApplication());
        File video = new File(EyeUResourceUtils.getVideoDir(), "shot.mp4");
        // Only an eight-byte box header with the ftyp type is written: the file exists and opens
        // as a video shot but holds no media data.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        MediaInfo shot = new MediaInfo();
        shot.type = 2;
        shot.path = video.getAbsolutePath();
        shot.width = 64;
        shot.height = 64;
        // With the first-run guide off, the clicks below reach the editor directly.
        AppSettings.getInstance().setFirstDirectEdit(false);
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        EditDirectActivity.start(camera, shot, "camera");
        EditDirectActivity activity = Robolectric.buildActivity(EditDirectActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        idle();
        activity.findViewById(R.id.item_music).performClick();
        idle();
        return activity;
    }

    @Test
    public void choosesMusicForAVideoShot() throws Exception {
        EditDirectActivity activity = openMusicOfAVideoShot();
        RecyclerView tracks = (RecyclerView) EditActivityTest.panel(activity, R.id.rv_music);
        // Position 1 is expected to hold the track named Anemone before any server tracks are
        // loaded.
        assertEquals("Anemone", ((TextView) tracks.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_album_name)).getText());
        tracks.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        TextView chosen = tracks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_album_name);
        // A chosen track is marked by its name turning editor_orange.
        assertEquals(activity.getResources().getColor(R.color.editor_orange), chosen.getCurrentTextColor());
        EditActivityTest.panel(activity, R.id.iv_apply).performClick();
        idle();
        // Applying the track closes the music panel.
        assertFalse(tracks.isShown());
        // The export with the track goes to FFmpeg (the stand-in), which needs real media codecs:
        // on Robolectric it ends in the failure toast.
        activity.findViewById(R.id.layout_save).performClick();
        idle();
        assertEquals("Could not save the video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aServerTrackComesAsItsMp3() throws Exception {
        StubServer server = StubServer.start();
        DatabaseManager db = DatabaseManager.getInstance();
        MusicCloudFileDao dao = (MusicCloudFileDao) db.getDao(MusicCloudFileDao.class);
        try {
            // As MainActivity does at start, for the editor's music panel.
            AppSettings.getInstance().refreshEmojiAndMusic();
            // Polls at most 200 times with 25 ms sleeps, about five seconds, until the first
            // stored track's url points at the stub server; if that never happens the loop just
            // ends and the asserts below fail.
            for (int i = 0; i < 200 && (dao.getMusicList().isEmpty()
                    || !dao.getMusicList().get(0).url.startsWith(server.url())); i++) {
                Thread.sleep(25);
                // Runs what the refresh posted to the main thread, since the stored list is filled
                // from there.
                shadowOf(Looper.getMainLooper()).idle();
            }
            EditDirectActivity activity = openMusicOfAVideoShot();
            RecyclerView tracks = (RecyclerView) EditActivityTest.panel(activity, R.id.rv_music);
            // The holder is looked up afresh on each call, so every check reads the view now bound
            // at position 1.
            Supplier<TextView> summer = () -> tracks.findViewHolderForAdapterPosition(1).itemView
                    .findViewById(R.id.tv_album_name);
            int chosen = activity.getResources().getColor(R.color.editor_orange);
            // It can be chosen once it is downloaded.
            for (int i = 0; i < 100 && summer.get().getCurrentTextColor() != chosen; i++) {
                Thread.sleep(25);
                tracks.findViewHolderForAdapterPosition(1).itemView.performClick();
                idle();
            }

            assertEquals("summer", summer.get().getText());
            assertEquals(chosen, summer.get().getCurrentTextColor());
            // The downloaded file must match the bundled asset byte for byte, which is what the
            // stub server is expected to serve for summer.
            try (InputStream track = activity.getAssets().open("music/Sorry.mp3")) {
                assertArrayEquals(track.readAllBytes(),
                        Files.readAllBytes(new File(EyeUResourceUtils.getMusicFilePath("summer")).toPath()));
            }
        } finally {
            // Stopped in finally so the server is shut down even when an assert above fails.
            server.stop();
            // The table outlives the test's application: the next editor starts from the bundled tracks again.
            db.openDatabase().execSQL("delete from " + MusicCloudFileDao.TABLE_NAME);
            // Closing the database after the delete leaves no open handle for the next test.
            db.closeDatabase();
        }
    }
}
