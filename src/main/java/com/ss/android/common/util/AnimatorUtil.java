/*
 * Slides a view down into place while fading it in, or up out of sight while fading it out,
 * through the view's property animator with one shared decelerating interpolator and a 360 ms
 * duration. Visibility is set in listeners: the view becomes visible when the slide-in starts, and
 * invisible only once the slide-out ends, so it stays drawn while it fades.
 */
package com.ss.android.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class AnimatorUtil {

    private static final Interpolator sInterpolator = new DecelerateInterpolator();

    private AnimatorUtil() {
        // empty
    }

    public static void animateTopSlideIn(final View view) {
        if (view == null) {
            return;
        }

        // Only a hidden view whose alpha isn't already 0 is reset to transparent and shifted up by
        // its own height. For example, a height of 120 starts it at translationY -120. Other views
        // animate from their current alpha and offset.
        if (view.getVisibility() != View.VISIBLE && view.getAlpha() != 0) {
            view.setAlpha(0.0f);
            view.setTranslationY(-view.getHeight());
        }

        view.animate().alpha(1.0f).translationY(0).setDuration(360)
                .setInterpolator(sInterpolator).setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        view.setVisibility(View.VISIBLE);
                    }
                }).start();

    }

    public static void animateTopSlideOut(final View view) {
        // The target offset is minus the current height, so the view ends just above its laid-out
        // position.
        view.animate().alpha(0.0f).translationY(-view.getHeight()).setDuration(360)
                .setInterpolator(sInterpolator).setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }).start();

    }
}
