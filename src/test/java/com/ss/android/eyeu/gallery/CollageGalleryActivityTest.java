/*
 * Checks the collage photo picker against ten images, newest first. Two to nine photos may be
 * chosen, and Next is enabled only from two. The tap order is 3, then 0, then the rest, so the
 * intent for CollageActivity must list paths in selection order and stop at nine, with a toast for
 * the tenth. When the collage editor returns RESULT_OK, the picker finishes and passes RESULT_OK
 * on.
 */
package com.ss.android.eyeu.gallery;

import static com.ss.android.eyeu.gallery.TestMediaStore.click;
import static com.ss.android.eyeu.gallery.TestMediaStore.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.collage.CollageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The collage photo picker: 2 to 9 photos, then the collage editor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
public class CollageGalleryActivityTest {

    @Test
    public void picksTwoToNinePhotosForTheCollage() throws Exception {
        TestMediaStore store = TestMediaStore.install();
        String[] paths = new String[10];
        for (int i = 0; i < 10; i++) {
            // Each image is one second older than the one before, so position i in the
            // newest-first list holds paths[i].
            paths[i] = store.addImage("p" + i + ".jpg", 1_600_000_000L - i, "image/jpeg");
        }
        Intent launch = new Intent().putExtra("from", "gallery");
        CollageGalleryActivity activity =
                Robolectric.buildActivity(CollageGalleryActivity.class, launch).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Media loads asynchronously; layOut then gives the RecyclerView a size, so view holders
        // exist to be clicked by position.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        TestMediaStore.layOut(list);
        TextView next = activity.findViewById(R.id.next);

        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        // One photo is below the minimum of two, so Next stays disabled.
        assertFalse(next.isEnabled());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(next.isEnabled());
        assertEquals("2 photos selected", ((TextView) activity.findViewById(R.id.sub_title)).getText());
        // The loop taps the eight remaining positions. The seventh of them, position 8, makes nine
        // selected; the last, position 9, is refused with the toast, leaving nine.
        for (int i = 1; i < 10; i++) {
            if (i != 3) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        assertEquals("Choose 2 to 9 photos for a collage", ShadowToast.getTextOfLatestToast());
        assertEquals("9 photos selected", ((TextView) activity.findViewById(R.id.sub_title)).getText());

        click(next);
        ShadowActivity.IntentForResult collage = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CollageActivity.class.getName(), collage.intent.getComponent().getClassName());
        String[] chosen = collage.intent.getStringArrayExtra("media_info");
        assertEquals(9, chosen.length);
        // The extra follows selection order, not album order: the first three taps were positions
        // 3, 0 and 1.
        assertArrayEquals(new String[]{paths[3], paths[0], paths[1]}, java.util.Arrays.copyOf(chosen, 3));

        // a saved collage closes the picker and tells its caller
        shadowOf(activity).receiveResult(collage.intent, Activity.RESULT_OK, null);
        // receiveResult passes back the same intent that was started, so the shadow matches it to
        // the pending request and calls onActivityResult.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
