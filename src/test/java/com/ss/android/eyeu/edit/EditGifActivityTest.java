/*
 * Drives the GIF editor as the camera opens it: two JPEG frames sit in the GIF temp folder, and
 * the normal and fast GIF paths and a media info come in the intent. Each test picks a speed in
 * the chooser, types text, then saves with the save button and waits for the toast. It then checks
 * either the GIF written to the photo folder or the discard dialog shown on leaving. The shared
 * freshDevice helper resets folders and singletons before each test, and idle advances the main
 * looper between steps.
 */
package com.ss.android.eyeu.edit;

import static com.ss.android.eyeu.edit.activity.EditActivityTest.freshDevice;
import static com.ss.android.eyeu.edit.activity.EditActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.model.MediaInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditGifActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears cached folder paths and singletons, so the temp and photo folders are resolved
        // again for this test.
        freshDevice();
    }

    /** The GIF editor as the camera opens it after a GIF shot of two frames. */
    static EditGifActivity openAfterShot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One 360x360 bitmap is reused: filled red for frame 0 and green for frame 1, then written
        // as 0.jpg and 1.jpg at quality 90.
        Bitmap frame = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 2; i++) {
            frame.eraseColor(i == 0 ? Color.RED : Color.GREEN);
            try (FileOutputStream out = new FileOutputStream(new File(EyeUResourceUtils.getGifTempDir(app), i + ".jpg"))) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        MediaInfo info = new MediaInfo();
        info.type = 3;
        Intent intent = new Intent(app, EditGifActivity.class);
        intent.putExtra("NORMAL_GIF_PATH", EyeUResourceUtils.getLastNormalGifPath(app));
        intent.putExtra("FAST_GIF_PATH", EyeUResourceUtils.getLastFastGifPath(app));
        intent.putExtra("media_param", info);
        // setup() runs create, start and resume; idle then lets posted work finish before the test
        // touches views.
        EditGifActivity activity = Robolectric.buildActivity(EditGifActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void save(EditGifActivity activity) throws Exception {
        activity.findViewById(R.id.iv_save).performClick();
        // Polls every 50 ms for up to about ten seconds, sleeping so background work can progress
        // and idling so its toast can be shown.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        // Any other toast text, such as an error, fails the save here.
        assertEquals("Saved to the gallery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savesAGifAtTheChosenSpeedAndAsksBeforeDroppingNewText() throws Exception {
        EditGifActivity activity = openAfterShot();
        RecyclerView speeds = activity.findViewById(R.id.rv_speed_chooser);
        // Position 1 of the speed chooser is the normal speed.
        assertEquals("Normal", ((TextView) speeds.findViewHolderForAdapterPosition(1).itemView).getText());
        speeds.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        EditText text = activity.findViewById(R.id.tv_text_add);
        text.setText("Hi");
        save(activity);
        // Only .gif files are counted, and there must be exactly one.
        File[] gifs = EyeUResourceUtils.getPhotoDir().listFiles((dir, name) -> name.endsWith(".gif"));
        assertEquals(1, gifs.length);
        // it decodes to the two frames shot, at normal speed: 6 frames a second
        StandardGifDecoder gif = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
        assertEquals(GifDecoder.STATUS_OK, gif.read(Files.readAllBytes(gifs[0].toPath())));
        assertEquals(2, gif.getFrameCount());
        // Six frames a second gives 1000 / 6 ≈ 167 ms per frame; GIF stores delays in hundredths
        // of a second, so 17 reads back as 170 ms.
        assertEquals(170, gif.getDelay(0));
        for (int color : new int[]{Color.RED, Color.GREEN}) {
            // advance() moves to the next frame before each read, so the first read gives frame 0
            // (red) and the second frame 1 (green).
            gif.advance();
            // The pixel at (120, 120) lies well inside the frame; JPEG and GIF colour reduction
            // shift colours, so red and green may each be up to 39 off.
            int middle = gif.getNextFrame().getPixel(120, 120);
            assertTrue(Math.abs(Color.red(middle) - Color.red(color)) < 40
                    && Math.abs(Color.green(middle) - Color.green(color)) < 40);
        }

        // Changing the text after saving makes the GIF unsaved again, so leaving must ask first.
        text.setText("Hi there");
        activity.onBackPressed();
        assertEquals("Discard this GIF?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        // The dialog waits for an answer, so the activity must still be open.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void textTypedAtTheOtherSpeedStillAsksBeforeLeavingTheSavedOne() throws Exception {
        EditGifActivity activity = openAfterShot();
        RecyclerView speeds = activity.findViewById(R.id.rv_speed_chooser);
        speeds.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        EditText text = activity.findViewById(R.id.tv_text_add);
        text.setText("Hi");
        save(activity);

        // Switches to the other speed, types, then returns to normal: text typed at the other
        // speed must still mark the saved one as changed.
        speeds.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        text.setText("Hi there");
        speeds.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        activity.onBackPressed();
        assertEquals("Discard this GIF?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }
}
