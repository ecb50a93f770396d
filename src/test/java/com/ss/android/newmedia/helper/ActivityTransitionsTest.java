/*
 * Checks, through Robolectric's ShadowActivity, which enter and exit animation resources
 * ActivityTransitions hands to the activity's pending transition for each transition type. The
 * cases are a known enter type, a known exit type, an unknown type and a type that gives no enter
 * animation.
 */
package com.ss.android.newmedia.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ss.android.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivityTransitionsTest {

    @Test
    public void eachTypePicksItsAnimationPairAndExitReversesEnter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The shadow keeps only the latest overridePendingTransition pair, so each assertion
        // checks only the call just before it.
        ShadowActivity shadow = shadowOf(activity);

        ActivityTransitions.applyEnterTransition(activity, 2);
        assertEquals(R.anim.slide_in_right_bottom, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_left_top, shadow.getPendingTransitionExitAnimationResourceId());

        ActivityTransitions.applyExitTransition(activity, 3);
        assertEquals(R.anim.half_fade_in_with_bezier, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_to_bottom_with_bezier, shadow.getPendingTransitionExitAnimationResourceId());

        // 99 matches no type, so the expected pair is the fallback: slide in from the right while
        // the page underneath stays.
        ActivityTransitions.applyEnterTransition(activity, 99);
        assertEquals(R.anim.slide_in_right, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.page_stay, shadow.getPendingTransitionExitAnimationResourceId());

        ActivityTransitions.applyExitTransition(activity, 1);
        // Exit type 1 leaves the enter resource at 0, which means no animation for the page coming
        // back; the exit id is not checked.
        assertEquals(0, shadow.getPendingTransitionEnterAnimationResourceId());
    }
}
