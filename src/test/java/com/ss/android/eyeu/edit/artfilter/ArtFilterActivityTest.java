/*
 * Tests the art-filter screen against a local stub server: the style types are loaded into
 * AppSettings first, the activity is then opened through the intent ArtFilterActivity.start
 * records, and the test waits for the styled picture to be cached, shown and saved. waitFor polls
 * with real sleeps and looper idles because the network work finishes on other threads. sepia is
 * the pixel check that tells the styled result from the plain blue photo.
 */
package com.ss.android.eyeu.edit.artfilter;

import static com.ss.android.eyeu.edit.activity.EditActivityTest.freshDevice;
import static com.ss.android.eyeu.edit.activity.EditActivityTest.idle;
import static com.ss.android.eyeu.edit.activity.EditActivityTest.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.model.MediaInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtFilterActivityTest {

    /**
     * A fresh stub server for each test, started in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        freshDevice();
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls at most 300 times with 50 ms sleeps, about fifteen seconds, idling the main looper
     * after each sleep so results posted from other threads are delivered; the final assert turns
     * a timeout into a failure here.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * True when red exceeds blue by more than 10: the pure blue photo, red 0 and blue 255, fails,
     * while a pixel with red 200 and blue 100 passes, since 200 > 110.
     */
    static boolean sepia(int pixel) {
        return Color.red(pixel) > Color.blue(pixel) + 10;
    }

    @Test
    public void appliesTheServersStyleToThePhotoAndSavesIt() throws Exception {
        AppSettings.getInstance().loadArtFilterTypes();
        // The activity is opened only after hasArtFilters is true, so it starts with the loaded
        // styles.
        waitFor(() -> AppSettings.getInstance().hasArtFilters());
        MediaInfo photo = photo("art.jpg", Color.BLUE);
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        ArtFilterActivity.start(gallery, photo.path, "album_feature_button", 2);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        ArtFilterActivity activity = Robolectric.buildActivity(ArtFilterActivity.class, intent).setup().get();

        // the first style comes back from the server and is kept in the edit cache
        File cache = new File(activity.getFilesDir(), "edit_cache");
        // Exactly one cached style file must appear, for the first style the server returns.
        waitFor(() -> cache.list((dir, name) -> name.startsWith("cache_filter_")).length == 1);
        ImageView shown = activity.findViewById(R.id.iv_art_filter);
        // Pixel (1, 1) of the shown bitmap turns sepia once the styled picture replaces the blue
        // original.
        waitFor(() -> sepia(((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(1, 1)));
        activity.findViewById(R.id.iv_apply).performClick();
        // Apply saves off the main thread, so the test waits for the activity to finish instead of
        // checking right after the click.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File[] saved = EyeUResourceUtils.getPhotoDir().listFiles((dir, name) -> name.startsWith("eyeu_"));
        assertEquals(1, saved.length);
        Bitmap styled = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        // The centre pixel of the saved file passes the sepia check too, so the saved file is the
        // styled picture, not the original.
        assertTrue(sepia(styled.getPixel(styled.getWidth() / 2, styled.getHeight() / 2)));
    }
}
