/*
 * Drives the camera page end to end under Robolectric. setUp registers two cameras, clears the
 * static save folders, grants location and unpacks the bundled assets. open() builds
 * CameraActivity, lays the window out at 480x800, waits for background loading, then calls the
 * renderer's GL surface callbacks by hand, since no GL thread runs. Each drawFrame stands for one
 * GL frame followed by a main-looper idle. Tests click views, draw frames, then check started
 * intents, logged AppLog events and private renderer or fragment fields read through
 * ReflectionHelpers. Work that finishes off the main thread is awaited by polling with waitFor.
 * Tests that need network data start a StubServer.
 */
package com.ss.android.eyeu.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.cv.cvlibrary.SceneClassfication;
import com.ss.android.common.applog.AppLog;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.camera.effect.EffectConfig;
import com.ss.android.eyeu.camera.effect.Sticker;
import com.ss.android.eyeu.camera.qrScanner.QrCodeScannerActivity;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.edit.EditGifActivity;
import com.ss.android.eyeu.edit.activity.EditDirectActivity;
import com.ss.android.eyeu.effectStore.EffectStoreActivity;
import com.ss.android.eyeu.faceChange.cover.FaceChangeCoverActivity;
import com.ss.android.eyeu.gallery.GalleryActivity;
import com.ss.android.eyeu.model.EffectItem;
import com.ss.android.eyeu.model.FilterItem;
import com.ss.android.eyeu.model.MediaInfo;
import com.ss.android.eyeu.model.StickerItem;
import com.ss.android.eyeu.setting.SimpleSettingsActivity;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Config makes EyeUApplication the application, so its onCreate runs before setUp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
public class CameraActivityTest {
    /**
     * All three fields are null until a test calls open(), so every test calls it first.
     */
    private CameraActivity activity;
    private NewUICameraFragment fragment;
    /**
     * Taken from the GL surface view's mRenderer field, so the test can call the GL callbacks and
     * read renderer state directly.
     */
    private CameraRenderer renderer;

    @Before
    public void setUp() {
        // facing = id makes id 0 the rear camera (CAMERA_FACING_BACK is 0) with orientation 90,
        // and id 1 the front camera (CAMERA_FACING_FRONT is 1) with orientation 270.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        // the folders are kept in statics; each test has new ones
        for (String dir : new String[]{"baseDir", "photoSaveDir", "videoSaveDir"}) {
            ReflectionHelpers.setStaticField(EyeUResourceUtils.class, dir, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        // the country behind the stickers' faces comes from the location
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // What MainActivity does at start: the camera's stickers and filters come out of the assets.
        EyeUResourceUtils.initBaseDir(app);
        EyeUResourceUtils.extractAssets(app);
        // Clears the events recorded so far, so hasEvent only sees what this test logs.
        AppLog.clearEvents();
    }

    @After
    public void tearDown() {
        // setPaused is static Choreographer state; startRecording and the focus test pause it, and
        // without this the next test would start with frames held back.
        ShadowChoreographer.setPaused(false);
    }

    /** Opens the camera page and plays the GL thread's part until frames can be drawn. */
    private void open() throws Exception {
        // setup() takes the activity through create, start, resume and becoming visible; the
        // fragment is then found by its tag.
        activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        fragment = (NewUICameraFragment) activity.getSupportFragmentManager().findFragmentByTag("camera_fragment");
        renderer = ReflectionHelpers.getField(view(R.id.gl_surface), "mRenderer");
        View root = activity.getWindow().getDecorView();
        // An exact measure and layout gives every view a size, so lists can create view holders
        // for later clicks.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // The category list fills, and mFXInited turns true, only after loading finishes off the
        // main thread, so both are polled before the surface callbacks run.
        waitFor(() -> list(R.id.rv_classify).getAdapter().getItemCount() > 0);
        waitFor(() -> ReflectionHelpers.<Boolean>getField(renderer, "mFXInited"));
        // The GL objects are passed as null. The idle between the two calls runs whatever
        // onSurfaceCreated posts to the main thread. The surface is 480x640, not the 480x800
        // window, which is why a photo later comes out 480 wide.
        renderer.onSurfaceCreated(null, null);
        idle();
        renderer.onSurfaceChanged(null, 480, 640);
    }

    /**
     * The idle after the frame runs what the frame posts to the main thread, such as hiding the
     * preview cover or starting an editor.
     */
    private void drawFrame() {
        renderer.onDrawFrame(null);
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls at most 300 times with 20 ms sleeps, about 6 s plus idle time, running the main looper
     * each round so results posted from other threads arrive. The final assert turns a timeout
     * into a failure instead of a silent continue.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * A 2000x200 layout lays out more items than the on-screen width would, so
     * findViewHolderForAdapterPosition does not return null for later positions.
     */
    private void clickItem(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The next frame lays the list out as wide as the screen again: one this wide can't centre an item, and its
        // snap would start again at every frame.
        list.requestLayout();
        idle();
    }

    /** Picks video (0), photo (1) or GIF (2) under the record button; the camera reopens for it. */
    private void selectMode(int mode) throws Exception {
        // The mode is the item's position in the feature selector. The click makes the renderer
        // reopen the camera, and mSwitchingCamera stays true until that is done.
        clickItem(list(R.id.rv_feature_selector), mode);
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(renderer, "mSwitchingCamera"));
    }

    /** Presses the record button; the recording runs, without its 5 s limit, until stopRecording. */
    private void startRecording() {
        // Robolectric's frames would run the button's progress to its end at once
        ShadowChoreographer.setPaused(true);
        click(R.id.recordButton);
    }

    private void stopRecording() {
        // the frame held back while paused runs, so the save's loading dialog gets its frames
        ShadowChoreographer.setPaused(false);
        // Advances the main looper's clock by 50 ms, so the frame callbacks freed by the unpause
        // run before the second press stops the recording.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        click(R.id.recordButton);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The editor starts only after work done off the main thread, hence the wait. The GIF editor
     * reads its media from "media_param", while the others use "media_info".
     */
    private MediaInfo startedEditorMedia(Class<? extends Activity> editor) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        return (MediaInfo) intent.getSerializableExtra(editor == EditGifActivity.class ? "media_param" : "media_info");
    }

    private static boolean hasEvent(String name, String value) {
        for (AppLog.Event event : AppLog.getEvents()) {
            // Matching is on substrings of the event's text, so a null value checks only the name,
            // and a value such as "on" could match any event text that contains it.
            if (event.toString().contains(name) && (value == null || event.toString().contains(value))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads one field of the renderer's mEffect object; T is whatever the caller names, cast
     * without a check.
     */
    private <T> T effect(String field) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(renderer, "mEffect"), field);
    }

    @Test
    public void opensCameraAndShowsThePreview() throws Exception {
        open();
        assertNotNull(renderer.mCamera.getCamera());
        assertEquals(View.VISIBLE, view(R.id.iv_blur).getVisibility());
        drawFrame();
        // the first drawn frame takes the cover off the preview
        assertEquals(View.GONE, view(R.id.iv_blur).getVisibility());
        // The front camera, id 1 from setUp, is the one open after start-up.
        assertTrue(renderer.isFrontCamera());
    }

    @Test
    public void takesPhotoIntoEditorOrGallery() throws Exception {
        open();
        // With no mode picked, a press takes a still: the editor is looked for only after a frame
        // has been drawn, and the media comes back with type 1.
        click(R.id.recordButton);
        drawFrame();
        MediaInfo photo = startedEditorMedia(EditDirectActivity.class);
        assertEquals(1, photo.type);
        assertEquals(480, photo.width);
        assertTrue(new File(photo.path).length() > 0);

        // With auto save on, the next shot opens no editor. It is counted as one unread item and
        // joins the first shot in the photo folder, giving two files.
        click(R.id.switch_auto_save);
        assertTrue(hasEvent("camera_auto_save", "on"));
        click(R.id.recordButton);
        drawFrame();
        assertNull(nextStarted());
        assertEquals(1, AppSettings.getInstance().getUnreadMediaNumber());
        assertEquals(2, EyeUResourceUtils.getPhotoDir().listFiles().length);
    }

    @Test
    public void recordsVideoFramesIntoTheEncoder() throws Exception {
        // Registers an AVC encoder with a semi-planar YUV420 colour format, so the recorder finds
        // a codec to use. Each buffer is 480*640*2 = 614400 bytes, more than the 460800 bytes of a
        // 480x640 YUV420 frame.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 480, 640))
                        .setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build()).build());
        // Robolectric's codec hands each 480x640 frame through unencoded (so no MP4 comes out of it)
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(480 * 640 * 2, 480 * 640 * 2, (in, out) -> out.put(in)));
        open();
        selectMode(0);
        startRecording();
        VideoRecorder recorder = ReflectionHelpers.getField(fragment, "videoRecorder");
        // The .mp4 file exists as soon as recording starts. Index 0 works because the folder is
        // fresh in each test's sandbox.
        File movie = activity.getExternalFilesDir("Movies").listFiles()[0];
        assertTrue(movie.getName().endsWith(".mp4"));
        // Twenty frames about 40 ms apart, roughly 800 ms of recording; the recorder must have
        // counted more than 5 of them.
        for (int i = 0; i < 20; i++) {
            drawFrame();
            Thread.sleep(40);
        }
        assertTrue(recorder.getVideoFrameCount() > 5);
        stopRecording();
        // The fragment sets videoRecorder back to null once the stop has finished, and the timer
        // row is then hidden.
        waitFor(() -> ReflectionHelpers.getField(fragment, "videoRecorder") == null);
        assertEquals(View.INVISIBLE, view(R.id.ll_recorder_time).getVisibility());
        // no MP4 to read back: the save falls back to a still
        waitFor(() -> {
            drawFrame();
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        assertEquals(1, startedEditorMedia(EditDirectActivity.class).type);
    }

    @Test
    public void recordsGifAndOpensGifEditor() throws Exception {
        open();
        // GIF mode: unlike startRecording, the Choreographer is not paused here, and the second
        // press ends the capture.
        selectMode(2);
        click(R.id.recordButton);
        // about five frames a second are kept, so frames come 200 ms apart here
        for (int i = 0; i < 7; i++) {
            drawFrame();
            Thread.sleep(200);
        }
        click(R.id.recordButton);
        drawFrame();
        MediaInfo gif = startedEditorMedia(EditGifActivity.class);
        // Type 3 marks a GIF, and both the normal-speed and fast GIF files must hold data.
        assertEquals(3, gif.type);
        assertTrue(new File(EyeUResourceUtils.getLastNormalGifPath(activity)).length() > 0);
        assertTrue(new File(EyeUResourceUtils.getLastFastGifPath(activity)).length() > 0);
    }

    @Test
    public void countsDownBeforeShooting() throws Exception {
        open();
        click(R.id.iv_count_down);
        assertTrue(hasEvent("camera_click_timer", "3s"));
        click(R.id.recordButton);
        // Gives the countdown time to post its first tick, then idles so "3" shows.
        Thread.sleep(100);
        idle();
        assertEquals("3", ((TextView) view(R.id.count_down_text)).getText().toString());
        assertFalse(fragment.isCountdownIdle());
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // While the countdown runs, a touch anywhere is not consumed by the activity.
        assertFalse(activity.dispatchTouchEvent(down));
        waitFor(() -> fragment.isCountdownIdle());
        drawFrame();
        // The shot taken when the countdown ends records the timer as 1 in its media info.
        assertEquals(1, startedEditorMedia(EditDirectActivity.class).cameraTimer);
    }

    @Test
    public void switchesToRearCameraWithTorchWhileRecording() throws Exception {
        open();
        // The switch runs off the main thread; the click logs "rear" once it has been requested.
        click(R.id.iv_reverse);
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(renderer, "mSwitchingCamera"));
        assertFalse(renderer.isFrontCamera());
        assertTrue(hasEvent("camera_flip_camera", "rear"));
        click(R.id.ll_flash);
        // An alpha of 1 on the flash button marks it as on.
        assertEquals(1f, view(R.id.ll_flash).getAlpha(), 0);
        selectMode(0);
        startRecording();
        // During recording on the rear camera the flash setting becomes torch, not a one-off
        // flash.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, renderer.mCamera.getParameters().getFlashMode());
        stopRecording();
        // no MP4 here: the still taken instead is shot with the flash too, and it goes off after
        waitFor(() -> {
            drawFrame();
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, renderer.mCamera.getParameters().getFlashMode());
    }

    @Test
    public void rearCameraPhotoIsTakenWithTheFlashOn() throws Exception {
        open();
        click(R.id.iv_reverse);
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(renderer, "mSwitchingCamera"));
        click(R.id.ll_flash);
        click(R.id.recordButton);
        // Torch is set at the press, before any frame; the frame that takes the photo turns it off
        // again.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, renderer.mCamera.getParameters().getFlashMode());
        drawFrame();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, renderer.mCamera.getParameters().getFlashMode());
        assertEquals(1, startedEditorMedia(EditDirectActivity.class).type);
    }

    @Test
    public void rearCameraTagsAShotWithTheSceneItRecognises() throws Exception {
        open();
        click(R.id.iv_reverse);
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(renderer, "mSwitchingCamera"));
        // the classifier sees sky and food: food comes first
        ReflectionHelpers.setField(renderer, "mSceneClassfication", new SceneClassfication() {
            @Override
            public int nativeSceneClassfication(byte[] data, int w, int h, int rotate, int[] result) {
                result[Arrays.asList(CameraRenderer.SCENE_LABELS).indexOf("food")] = 1;
                result[Arrays.asList(CameraRenderer.SCENE_LABELS).indexOf("sky")] = 1;
                return 0;
            }
        });
        // a frame is analysed at most once a second
        for (int i = 0; i < 3; i++) {
            drawFrame();
            Thread.sleep(1010);
        }
        waitFor(() -> ReflectionHelpers.getField(fragment, "currentScene") == Scene.FOOD);
        click(R.id.recordButton);
        drawFrame();
        // The scene recognised at shooting time is stored, as its string, in the editor's media
        // info.
        assertEquals(Scene.FOOD.toString(), startedEditorMedia(EditDirectActivity.class).scene);
    }

    @Test
    public void tapFocusesAndHoldShowsOriginal() throws Exception {
        open();
        ViewGroup root = (ViewGroup) view(R.id.fragment_camera_root);
        // Counts the children before the tap, since the tap must add exactly one view, the focus
        // mark.
        int children = root.getChildCount();
        long now = SystemClock.uptimeMillis();
        View surface = view(R.id.gl_surface);
        // keeps the 800 ms focus mark on screen
        ShadowChoreographer.setPaused(true);
        // A down and up at (100, 200), 50 ms apart, make a tap; it sets one focus area and asks
        // the camera to autofocus.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 200, 0));
        idle();
        assertEquals(children + 1, root.getChildCount());
        assertEquals(1, renderer.mCamera.getParameters().getFocusAreas().size());
        assertTrue(shadowOf(renderer.mCamera.getCamera()).hasRequestedAutoFocus());

        View contrast = view(R.id.iv_contrast);
        // Holding the contrast button sets mEffectDisabled, and letting go clears it again.
        contrast.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(ReflectionHelpers.<Boolean>getField(renderer, "mEffectDisabled"));
        contrast.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(ReflectionHelpers.<Boolean>getField(renderer, "mEffectDisabled"));
    }

    @Test
    public void asksForLocationAndTakesTheCountryOnceAllowed() throws Exception {
        // Overrides the grant from setUp, so open() has to ask for the permission and no country
        // is known yet.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        assertNull(ReflectionHelpers.getField(fragment, "userCountry"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric shows no permission dialog, so the grant is made on the shadow first and the
        // result is then delivered by hand.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(ReflectionHelpers.getField(fragment, "userCountry"));
    }

    @Test
    public void squareRatioShowsShelters() throws Exception {
        open();
        click(R.id.iv_more);
        assertEquals(View.VISIBLE, view(R.id.ll_pop_more).getVisibility());
        // Picking 1:1 shows the top and bottom shelters, marks the button at alpha 1 and logs the
        // ratio.
        click(R.id.preview_1_1);
        assertEquals(View.VISIBLE, view(R.id.iv_top_shelter).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_bottom_shelter).getVisibility());
        assertEquals(1f, view(R.id.preview_1_1).getAlpha(), 0);
        assertTrue(hasEvent("camera_change_aspect_ratio", "1:1"));
    }

    @Test
    public void stickerPanelUnpacksAndAppliesSticker() throws Exception {
        open();
        click(R.id.iv_mask);
        assertEquals(View.VISIBLE, view(R.id.ll_mask_panel).getVisibility());
        // The first sticker category is "Hot", from the bundled assets.
        assertEquals("Hot", ((TextView) list(R.id.rv_classify).getChildAt(0)).getText().toString());
        // item 0 is "no sticker", the bundled ones follow
        clickItem(list(R.id.rv_mask), 1);
        waitFor(() -> "chipmunk".equals(this.<Sticker>effect("sticker").name));
        // Picking the sticker unpacks it into its own folder under the stickers resource path,
        // config.json included.
        assertTrue(new File(EyeUResourceUtils.getResourcePath("stickers", "chipmunk"), "config.json").exists());
        click(R.id.iv_close_sticker);
        assertEquals(View.INVISIBLE, view(R.id.ll_mask_panel).getVisibility());
        // Closing the panel clears the applied sticker to an empty name.
        assertEquals("", this.<Sticker>effect("sticker").name);
    }

    @Test
    public void stickerPanelDownloadsAServerSticker() throws Exception {
        StubServer server = StubServer.start();
        try {
            open();
            // The refresh is asked for only after open(), with the server already running, so the
            // panel's list changes while the page is showing.
            AppSettings.getInstance().refreshFxStickers();
            // the new list reaches the panel through onStickersLoaded: "New" holds the cat ears
            waitFor(() -> list(R.id.rv_classify).getAdapter().getItemCount() == 2);
            click(R.id.iv_mask);
            // Category 1 is "New", and item 1 in it is the server's sticker; it must be downloaded
            // and unpacked before it is applied.
            clickItem(list(R.id.rv_classify), 1);
            clickItem(list(R.id.rv_mask), 1);
            waitFor(() -> "cat_ears".equals(this.<Sticker>effect("sticker").name));
            assertTrue(new File(EyeUResourceUtils.getResourcePath("stickers", "cat_ears"), "config.json").exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aNetworkChangeWithThePanelOpenFetchesPendingStickers() throws Exception {
        open();
        click(R.id.iv_mask);
        StubServer server = StubServer.start();
        try {
            // stickerPending marks a fetch as owed. The connectivity broadcast, sent while the
            // panel is open, makes the page carry it out, and the second category appears.
            AppSettings.getInstance().stickerPending = true;
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor(() -> list(R.id.rv_classify).getAdapter().getItemCount() == 2);
        } finally {
            server.stop();
        }
    }

    @Test
    public void beautyResetShowsTheSelectedItemsDefault() throws Exception {
        open();
        click(R.id.iv_beauty);
        assertEquals(View.VISIBLE, view(R.id.ll_beauty_panel).getVisibility());
        // Beauty item 4. Its slider at 80 stores 0.8 at index 14 of the face parameters, the
        // progress over 100.
        clickItem(list(R.id.rv_beauty_classify), 4);
        com.ss.android.eyeu.view.DoubleSeekBar bar = activity.findViewById(R.id.intensity_seek_bar);
        bar.setProgress(80);
        assertEquals(0.8f, ReflectionHelpers.<float[]>getField(effect("faceParams"), "params")[14], 0.01);
        click(R.id.iv_reset);
        // the eye corner default, not the first slider's
        assertEquals(0, (int) ReflectionHelpers.<Integer>getField(bar, "progress"));
        assertEquals("Reset to default", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterPanelAppliesFilterAndClosesFromItsIcon() throws Exception {
        open();
        click(R.id.iv_filter);
        assertEquals(View.VISIBLE, view(R.id.ll_filter_panel).getVisibility());
        // Page 0 is "Portrait", and item 1 on it is the "Young" filter, whose name the label
        // shows.
        ViewPager pager = activity.findViewById(R.id.filter_pager);
        assertEquals("Portrait", pager.getAdapter().getPageTitle(0));
        clickItem((RecyclerView) pager.getChildAt(0), 1);
        assertEquals("Young", ((TextView) view(R.id.tv_filter)).getText().toString());
        // The page swiped out of reach and back shows its chosen filter again.
        SparseArray<RecyclerView> pages = ReflectionHelpers.getField(pager.getAdapter(), "pageViews");
        // A jump to page 2 leaves page 0 outside ViewPager's default off-screen limit of one page,
        // so its view is dropped. Coming back rebuilds it, and it must still select item 1.
        pager.setCurrentItem(2, false);
        assertNull(pages.get(0));
        pager.setCurrentItem(0, false);
        assertEquals(1, (int) ReflectionHelpers.<Integer>getField(pages.get(0).getAdapter(), "selectedIndex"));
        click(R.id.iv_filter);
        assertEquals(View.INVISIBLE, view(R.id.ll_filter_panel).getVisibility());
    }

    @Test
    public void frontCollageJoinsTwoShots() throws Exception {
        open();
        click(R.id.iv_more);
        // The 1:1:2 collage needs two shots: the first opens no editor, and the second opens one
        // with the joined image, 1080 wide, with mediaSource 4.
        click(R.id.collage_1_1_2);
        assertEquals(View.VISIBLE, view(R.id.collageTipView).getVisibility());
        click(R.id.recordButton);
        drawFrame();
        assertNull(nextStarted());
        click(R.id.recordButton);
        drawFrame();
        MediaInfo collage = startedEditorMedia(EditDirectActivity.class);
        assertEquals(4, collage.mediaSource);
        assertEquals(1080, collage.width);
    }

    @Test
    public void moreMenuAndButtonsOpenTheirPages() throws Exception {
        // Both settings are made before open() so the page starts with the face-change button
        // shown and two unread items; opening the gallery sets the count back to 0.
        AppSettings.getInstance().setFaceSwapEnable(1);
        AppSettings.getInstance().setUnreadMediaNumber(2);
        open();
        click(R.id.iv_more);
        click(R.id.ll_setting);
        assertEquals(SimpleSettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(R.id.iv_more);
        click(R.id.ll_scan_qr_code);
        Intent scan = nextStarted();
        assertEquals(QrCodeScannerActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("main", scan.getStringExtra("from"));
        click(R.id.gallery);
        assertEquals(GalleryActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, AppSettings.getInstance().getUnreadMediaNumber());
        click(R.id.iv_effect_store);
        assertEquals(EffectStoreActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(View.VISIBLE, view(R.id.iv_face_change).getVisibility());
        click(R.id.iv_face_change);
        assertEquals(FaceChangeCoverActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void serverSettingsBringTheFaceChangeButtonAndItsHintOnce() throws Exception {
        // Starts with face swap off, so the button is gone until the server's settings turn it on.
        AppSettings.getInstance().setFaceSwapEnable(0);
        open();
        assertEquals(View.GONE, view(R.id.iv_face_change).getVisibility());
        StubServer server = StubServer.start();
        try {
            // what the app asks for once it has its device id
            ReflectionHelpers.callInstanceMethod(EyeUApplication.getInstance(), "fetchTtSettings");
            waitFor(() -> view(R.id.iv_face_change).getVisibility() == View.VISIBLE);
            // Advances the main looper by 1 s so the hint's popup appears. The shown count of 1
            // records that the hint has been shown.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(activity.getString(R.string.camera_change_face_hint),
                    ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getText().toString());
            assertEquals(1, AppSettings.getInstance().getFaceSwapOperationShowed());
        } finally {
            server.stop();
        }
    }

    @Test
    public void appliesEffectHandedOverByTheStore() throws Exception {
        open();
        EffectItem effect = new EffectItem();
        effect.filter = new FilterItem();
        effect.filter.name = "Young";
        Bundle args = new Bundle();
        args.putString("from", "card");
        // Action 2 with a filter item opens the filter panel and applies the filter by its name.
        // Action 1 below, with a sticker item, opens the sticker panel and loads the sticker by
        // its path.
        args.putInt("navigate_action", 2);
        args.putParcelable("effect_param", effect);
        fragment.onNewArguments(args);
        idle();
        assertEquals(View.VISIBLE, view(R.id.ll_filter_panel).getVisibility());
        assertEquals("Young", this.<EffectConfig>effect("effect").name);

        effect = new EffectItem();
        effect.sticker = new StickerItem();
        effect.sticker.path = "xiha";
        args = new Bundle();
        args.putInt("navigate_action", 1);
        args.putParcelable("effect_param", effect);
        fragment.onNewArguments(args);
        idle();
        assertEquals(View.VISIBLE, view(R.id.ll_mask_panel).getVisibility());
        waitFor(() -> "xiha".equals(this.<Sticker>effect("sticker").name));
    }
}
