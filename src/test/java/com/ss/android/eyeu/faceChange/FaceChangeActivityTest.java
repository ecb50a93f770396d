/*
 * Tests the face-change flow against a local stub server and TestMediaStore's fake album: setUp
 * adds one album photo and waits until AppSettings holds the server's face-change styles, which
 * the activity reads when it opens. The cover tests go through the bottom-sheet menu to the camera
 * or album, replay the picked path into the cover and check the intent it starts; the swap tests
 * open FaceChangeActivity directly through open and poll with waitFor until server results arrive.
 * cachedResult finds the cached swap of the album photo for a style, which is also how the test
 * sees the cache being cleared on leaving.
 */
package com.ss.android.eyeu.faceChange;

import static com.ss.android.eyeu.gallery.TestMediaStore.click;
import static com.ss.android.eyeu.gallery.TestMediaStore.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.camera.common.CommonCameraActivity;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.faceChange.cache.FaceChangeCache;
import com.ss.android.eyeu.faceChange.cover.FaceChangeCoverActivity;
import com.ss.android.eyeu.gallery.FaceChangeGalleryActivity;
import com.ss.android.eyeu.gallery.TestMediaStore;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
public class FaceChangeActivityTest {
    private StubServer server;
    private String photo;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // The returned path is the album photo every test works on.
        photo = TestMediaStore.install().addImage("me.jpg", 1, "image/jpeg");
        AppSettings.getInstance().loadFaceChangeStyles(); // as MainActivity does at start
        // Blocks until the styles are loaded, so the style list is filled when an activity opens.
        waitFor(() -> AppSettings.getInstance().hasFaceChangeItems());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ActivityController<FaceChangeActivity> open(String path) {
        // The photo path goes in the image_path extra, as the cover passes it; the from value is
        // passed as given.
        Intent intent = new Intent().putExtra("image_path", path).putExtra("from", "blbum");
        return Robolectric.buildActivity(FaceChangeActivity.class, intent).setup();
    }

    private File cachedResult(String style) {
        // The photo's cache key comes from getPathByMd5; the result is null while no swap for that
        // style is cached, which the polling below relies on.
        return FaceChangeCache.getInstance().getCachedFile(FaceChangeCache.getInstance().getPathByMd5(photo), style);
    }

    @Test
    public void coverTakesAnAlbumPhotoToTheFaceSwap() {
        FaceChangeCoverActivity cover = Robolectric.buildActivity(FaceChangeCoverActivity.class,
                new Intent().putExtra("from", "effect_store")).setup().get();
        assertEquals("Face Change", ((TextView) cover.findViewById(R.id.bar_title)).getText());
        cover.findViewById(R.id.face_change).performClick();
        ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(R.id.layout_bottom_sheet);
        menu.getChildAt(2).performClick(); // camera, divider, album

        ShadowActivity.IntentForResult pick = shadowOf(cover).getNextStartedActivityForResult();
        assertEquals(FaceChangeGalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Request code 2 marks the album pick; the camera path below uses 1.
        assertEquals(2, pick.requestCode);
        // Replays the gallery's answer with the photo path; the cover then starts the swap screen
        // with that same path.
        shadowOf(cover).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("imagePath", photo));
        Intent swap = shadowOf(cover).getNextStartedActivity();
        assertEquals(FaceChangeActivity.class.getName(), swap.getComponent().getClassName());
        assertEquals(photo, swap.getStringExtra("image_path"));
    }

    @Test
    public void coverAsksForTheCameraPermissions() {
        FaceChangeCoverActivity cover = Robolectric.buildActivity(FaceChangeCoverActivity.class,
                new Intent().putExtra("from", "effect_store")).setup().get();
        // Opening the cover shows a permission dialog first; its button asks for three permissions
        // under request code 0.
        Dialog permission = ShadowDialog.getLatestDialog();
        assertTrue(permission.isShowing());
        permission.findViewById(R.id.btn_permission).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(cover).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
    }

    @Test
    public void aCameraShotIsSwappedAndKeptInTheGalleryOnLeaving() throws Exception {
        FaceChangeCoverActivity cover = Robolectric.buildActivity(FaceChangeCoverActivity.class,
                new Intent().putExtra("from", "effect_store")).setup().get();
        cover.findViewById(R.id.face_change).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout_bottom_sheet)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult shoot = shadowOf(cover).getNextStartedActivityForResult();
        assertEquals(CommonCameraActivity.class.getName(), shoot.intent.getComponent().getClassName());
        assertEquals(1, shoot.requestCode);
        shadowOf(cover).receiveResult(shoot.intent, Activity.RESULT_OK, new Intent().putExtra("imagePath", photo));

        ActivityController<FaceChangeActivity> controller =
                Robolectric.buildActivity(FaceChangeActivity.class, shadowOf(cover).getNextStartedActivity()).setup();
        // The save button turns enabled only once the first swap has arrived.
        waitFor(controller.get().findViewById(R.id.save_button)::isEnabled);
        // Leaving a swap that began with a camera shot copies the shot into the album under eyeu_
        // with eight digits, an underscore and six digits; equal lengths show it is the original
        // shot, not a swapped picture.
        controller.pause().stop().destroy();
        File[] kept = new File(photo).getParentFile().listFiles((dir, name) -> name.matches("eyeu_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(1, kept.length);
        assertEquals(new File(photo).length(), kept[0].length());
    }

    @Test
    public void swapsWithTheServersStylesThenSavesSharesAndLeaves() throws Exception {
        ActivityController<FaceChangeActivity> controller = open(photo);
        FaceChangeActivity activity = controller.get();
        RecyclerView styles = activity.findViewById(R.id.rv_type);
        // Four styles, as the stub server sends them.
        assertEquals(4, styles.getAdapter().getItemCount());
        View save = activity.findViewById(R.id.save_button);
        waitFor(save::isEnabled);
        BitmapFactory.Options result = new BitmapFactory.Options();
        result.inJustDecodeBounds = true;
        // Decodes only the bounds, so the size is read without loading pixels.
        BitmapFactory.decodeFile(cachedResult("woman_cricket").getAbsolutePath(), result);
        assertEquals(40, result.outWidth); // the server's picture of the photo sent

        // Gives the list a size so a view holder exists at position 1.
        TestMediaStore.layOut(styles);
        styles.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking a second style asks the server again; its result shows up as a new cached file.
        waitFor(() -> cachedResult("man_cricket") != null);
        File cached = cachedResult("man_cricket");
        assertTrue(cached.exists());
        assertTrue(save.isEnabled());

        click(save);
        waitFor(() -> "Saved to the gallery".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Saved to the gallery", ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.share_button));
        // The stub view disappears once it has been inflated, and the popup it becomes is then the
        // last child of the screen.
        waitFor(() -> activity.findViewById(R.id.share_popup_stub) == null);
        ViewGroup screen = (ViewGroup) activity.findViewById(R.id.cover_img).getParent();
        ViewGroup popup = (ViewGroup) screen.getChildAt(screen.getChildCount() - 1);
        assertEquals(View.VISIBLE, popup.getVisibility());
        popup.getChildAt(0).performClick(); // Instagram gets the picture on a white square
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Uri shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap square = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(shared));
        // Equal width and height show the picture was placed on a square.
        assertEquals(square.getWidth(), square.getHeight());

        click(activity.findViewById(R.id.share_button));
        waitFor(() -> popup.getVisibility() == View.VISIBLE);
        activity.onBackPressed();
        assertFalse(activity.isFinishing()); // the popup closes first
        // Lets the popup's delayed close work run before the second back.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.destroy();
        // Destroying the activity deletes its cached swap, while the album photo stays.
        waitFor(() -> !cached.exists());
        assertFalse(cached.exists());
        assertTrue(new File(photo).exists());

        // a picture the server finds no face in
        File broken = new File(new File(photo).getParentFile(), "notes.jpg");
        try (FileWriter writer = new FileWriter(broken)) {
            writer.write("not a picture");
        }
        // A text file named like a picture; the server finds no face in it, so the toast appears
        // and saving stays disabled.
        FaceChangeActivity refused = open(broken.getAbsolutePath()).get();
        waitFor(() -> "No face found in this photo".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("No face found in this photo", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.findViewById(R.id.save_button).isEnabled());
    }
}
