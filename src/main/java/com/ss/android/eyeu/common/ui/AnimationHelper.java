/*
 * Two one-shot View animations built with ObjectAnimator: a pop-in that fades and scales up
 * together, and a fade of alpha down to zero.
 */
package com.ss.android.eyeu.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

public class AnimationHelper {
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();

    public static void animateIn(final View view) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f, 1.0f});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.8f, 1.0f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.8f, 1.0f});
        AnimatorSet set = new AnimatorSet();
        // Over 300 ms, alpha goes from 0 to 1 and scale from 0.8 to 1; the overshoot interpolator
        // lets values pass their end briefly before settling.
        set.playTogether(new Animator[]{alpha, scaleX, scaleY});
        set.setDuration(300);
        set.setInterpolator(new OvershootInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The view is made visible when the set starts, so a view that was hidden
                // beforehand shows its entry.
                view.setVisibility(View.VISIBLE);
            }
        });
        set.start();
    }

    public static void fadeOut(View view, boolean hide) {
        // Starting from the current alpha lets a view that is already partly faded continue from
        // where it is.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", new float[]{view.getAlpha(), 0.0f});
        alpha.setDuration(300);
        // With hide true, visibility is set to INVISIBLE at once, before the 300 ms fade starts.
        if (hide) {
            view.setVisibility(View.INVISIBLE);
        }
        alpha.start();
    }
}
