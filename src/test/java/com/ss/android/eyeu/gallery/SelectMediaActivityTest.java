/*
 * Tests the publish picker, which shows photos and videos on separate ViewPager pages, over two
 * images and one video. Any number of photos can be selected and returned with Next, in tap order.
 * Tapping a video returns it at once. Results come back as a "type" extra (1 for photos, 2 for
 * video) and a "paths" string array.
 */
package com.ss.android.eyeu.gallery;

import static com.ss.android.eyeu.gallery.TestMediaStore.click;
import static com.ss.android.eyeu.gallery.TestMediaStore.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.main.EyeUApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The publish picker: several photos, or one video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
public class SelectMediaActivityTest {
    private String first, second, video;
    private SelectMediaActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        TestMediaStore store = TestMediaStore.install();
        // first is newer than second, so the photo page shows first at position 0 and second at 1;
        // the video sits on its own page.
        first = store.addImage("first.jpg", 1_600_000_100L, "image/jpeg");
        second = store.addImage("second.jpg", 1_600_000_000L, "image/jpeg");
        video = store.addVideo("clip.mp4", 1_600_000_050L, 3000);
        activity = Robolectric.buildActivity(SelectMediaActivity.class).setup().get();
        pager = activity.findViewById(R.id.view_pager);
        // The adapter is set once loading finishes; layOut then creates the pager's page views.
        waitFor(() -> pager.getAdapter() != null);
        TestMediaStore.layOut(pager);
    }

    /**
     * Switches pages without smooth scrolling, so the page is current at once, then lays out the
     * pager and the page's list. The page is taken as the pager child at the same index.
     */
    private RecyclerView page(int index) {
        pager.setCurrentItem(index, false);
        TestMediaStore.layOut(pager);
        RecyclerView list = (RecyclerView) pager.getChildAt(index);
        TestMediaStore.layOut(list);
        return list;
    }

    @Test
    public void returnsTheChosenPhotos() throws Exception {
        RecyclerView photos = page(0);
        // Next stays GONE until something is selected.
        assertEquals(View.GONE, activity.findViewById(R.id.next).getVisibility());
        // Tapping second (position 1) before first puts second first in the result, since paths
        // follow tap order.
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        click(activity.findViewById(R.id.next));

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, result.getIntExtra("type", 0));
        assertArrayEquals(new String[]{second, first}, result.getStringArrayExtra("paths"));
    }

    @Test
    public void returnsTheTappedVideo() {
        // One tap on the video sets the result, with no Next step.
        page(1).findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(2, result.getIntExtra("type", 0));
        assertArrayEquals(new String[]{video}, result.getStringArrayExtra("paths"));
    }
}
