/*
 * Tests the collage feature. The template loader must offer templates for one to nine photos in
 * every ratio. The collage screen must load three photos from a TestMediaStore, swap two cells by
 * dragging, switch to 3:4, save to the gallery and log how the session ended. drag() builds the
 * touch sequence by hand and turns the screen positions of views into the collage's own
 * coordinates. The second test needs layOut() before any drag, so that the views have sizes and
 * positions.
 */
package com.ss.android.eyeu.collage;

import static com.ss.android.eyeu.gallery.TestMediaStore.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ss.android.common.applog.AppLog;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.collage.CollageConstant.RatioType;
import com.ss.android.eyeu.collage.view.CollageView;
import com.ss.android.eyeu.gallery.MediaInfoManager;
import com.ss.android.eyeu.gallery.TestMediaStore;
import com.ss.android.eyeu.model.CollageTemplate;

import java.util.concurrent.TimeUnit;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
public class CollageActivityTest {

    @Test
    public void everyPhotoCountHasTemplatesOfThatManyCellsInBothRatios() {
        CollageTemplateLoader loader = CollageTemplateLoader.getInstance(RuntimeEnvironment.getApplication());
        // For each photo count from 1 to 9 and each RatioType, the list must be non-empty, and
        // each template must have exactly that many cells.
        for (int count = 1; count <= 9; count++) {
            for (RatioType ratio : RatioType.values()) {
                List<CollageTemplate> templates = loader.loadAllTemplates(count).get(ratio);
                assertFalse(ratio + " " + count, templates.isEmpty());
                for (CollageTemplate template : templates) {
                    assertEquals(count, template.geTemplateData().size());
                }
            }
        }
        // Beyond nine photos, loadTemplates returns null rather than an empty list.
        assertEquals(null, loader.loadTemplates(RatioType.oneToOne, 10));
    }

    /**
     * Sends one DOWN at the centre of from, then two MOVEs and an UP at the centre of to, with
     * event times 1 ms apart and a shared down time.
     */
    private static void drag(CollageView collage, View from, View to) {
        Rect start = new Rect(), end = new Rect(), origin = new Rect();
        from.getGlobalVisibleRect(start);
        to.getGlobalVisibleRect(end);
        collage.getGlobalVisibleRect(origin);
        long time = SystemClock.uptimeMillis();
        int[][] points = {{start.centerX(), start.centerY()}, {end.centerX(), end.centerY()},
                {end.centerX(), end.centerY()}, {end.centerX(), end.centerY()}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(time, time + i, actions[i], points[i][0], points[i][1], 0);
            // Global points are moved into the collage's frame. With the collage at (0, 200), a
            // centre at (300, 500) arrives as (300, 300).
            event.offsetLocation(-origin.left, -origin.top);
            collage.dispatchTouchEvent(event);
        }
    }

    @Test
    public void swapsCellsAndSavesTheCollageToTheGallery() throws Exception {
        TestMediaStore store = TestMediaStore.install();
        // addImage returns paths, and these are passed to the screen as the media_info extra.
        String[] photos = {store.addImage("a.jpg", 1, "image/jpeg"), store.addImage("b.jpg", 2, "image/jpeg"),
                store.addImage("c.jpg", 3, "image/jpeg")};
        ActivityController<CollageActivity> controller = Robolectric.buildActivity(CollageActivity.class,
                new Intent().putExtra("media_info", photos)).setup();
        CollageActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        // Lays out the whole view tree so the views get the sizes and screen positions that drag
        // and the size checks need.
        TestMediaStore.layOut(root);
        RecyclerView templates = activity.findViewById(R.id.templateRecyclerView);
        // The adapter holds as many items as the 1:1 list for three photos, and the square collage
        // checked next confirms that the screen opens at 1:1.
        assertEquals(CollageTemplateLoader.getInstance(activity).loadTemplates(RatioType.oneToOne, 3).size(),
                templates.getAdapter().getItemCount());
        CollageView collage = activity.findViewById(R.id.collageView);
        assertEquals(collage.getLayoutParams().width, collage.getLayoutParams().height);

        ImageView first = (ImageView) collage.getChildAt(0);
        ImageView second = (ImageView) collage.getChildAt(1);
        // Photos reach the cells asynchronously, so the test waits until all three cells have a
        // drawable.
        waitFor(() -> first.getDrawable() != null && second.getDrawable() != null
                && ((ImageView) collage.getChildAt(2)).getDrawable() != null);
        // The first cell's bitmap is kept so that, after the drag, an identity check shows the
        // second cell now holds that same bitmap.
        Object firstPhoto = ((BitmapDrawable) first.getDrawable()).getBitmap();
        drag(collage, first, second);
        assertTrue(firstPhoto == ((BitmapDrawable) second.getDrawable()).getBitmap());

        activity.findViewById(R.id.ll_ratioChange).performClick();
        TestMediaStore.layOut(root);
        // After the ratio change, height is width divided by 3 and multiplied by 4, rounded. A
        // width of 900 gives 1200.
        assertEquals(Math.round(collage.getLayoutParams().width / 3f * 4), collage.getLayoutParams().height);

        activity.findViewById(R.id.ok_action).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the media scanner never answers here
        assertEquals("Saved to the gallery", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The first gallery item is taken as the saved collage, and its path must contain
        // eyeu_collage_.
        String saved = MediaInfoManager.getInstance().getGalleryItems().get(0).path;
        assertTrue(saved, saved.contains("eyeu_collage_"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the bounds are decoded, which is enough to read the saved image's height without
        // loading its pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved, size);
        assertEquals(1440, size.outHeight);

        // Destroying the activity logs the leave event, with whether photos were swapped, the
        // final ratio and the ending action.
        controller.destroy();
        AppLog.Event leave = null;
        for (AppLog.Event event : AppLog.getEvents()) {
            if ("album_collage_leave".equals(event.tag)) {
                leave = event;
            }
        }
        assertNotNull(leave);
        assertEquals("true", leave.params.getString("exchanged_photo_location"));
        assertEquals("3:4", leave.params.getString("aspect_ratio"));
        assertEquals("confirm", leave.params.getString("action"));
    }
}
