/*
 * Animates a fade view, a slide view and a container whose RelativeLayout bottom margin is stepped
 * in pixels. collapse fades the fade view out while sliding the slide view down by its height,
 * then moves the container margin to a given distance. expand shifts a parent's bottom margin to
 * minus its height while returning the container margin to zero, then fades in and slides up. show
 * and fadeOut run only the fade and slide. setViews must come first and clears the cancelled flag;
 * cancel nulls the views, so entry points and callbacks return early once cancelled.
 */
package com.ss.android.eyeu.edit.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.article.common.utility.Logger;

public class GalleryEditAnimation extends EditAnimationBase {
    /**
     * Only this view changes alpha and visibility. It is INVISIBLE after collapse or fadeOut and
     * VISIBLE again in expand and show.
     */
    private View fadeView;
    /**
     * This view is moved along Y by its own height and never hidden: down in collapse and fadeOut,
     * up in expand and show. Each move starts from the Y read when the method is called, so the
     * offset is relative, not an absolute position.
     */
    private View slideView;
    /**
     * collapse and expand cast this view's layout params to RelativeLayout.LayoutParams; any other
     * type throws into the catch.
     */
    private View containerView;

    public GalleryEditAnimation() {
        super();
    }

    /**
     * Call this before any animation and again after cancel. It reattaches the views and resets
     * cancelled.
     */
    public void setViews(View fadeView, View slideView, View containerView) {
        this.fadeView = fadeView;
        this.slideView = slideView;
        this.containerView = containerView;
        cancelled = false;
    }

    /**
     * The fade and the slide share one 200 ms phase, then the margin phase follows. With Y 1000
     * and height 200, the slide view moves from 1000 to 1200 while alpha goes 1 to 0; then the
     * container margin runs from 0 to distance. The callbacks sit on the fade animator alone; each
     * listener's onAnimationComplete follows onShowComplete.
     */
    @Override
    public void collapse(int distance, final AnimationCallback callback) {
        if (cancelled) {
            return;
        }

        try {
            // Start and end positions are captured now, before the set starts.
            float slideViewY = slideView.getY();
            float slideViewHeight = slideView.getHeight();

            ObjectAnimator animator1 = ObjectAnimator.ofFloat(fadeView, View.ALPHA, 1f, 0f).setDuration(200);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(slideView, View.Y, slideViewY, slideViewY + slideViewHeight).setDuration(200);
            animator1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (!cancelled && callback != null) {
                        callback.onShowStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (cancelled) {
                        return;
                    }

                    // Only the fade view is hidden. The slide view stays visible at its offset
                    // position.
                    fadeView.setVisibility(View.INVISIBLE);

                    if (callback != null) {
                        callback.onShowEnd();
                    }
                }
            });

            // An integer ramp: for distance 300, the margin is 150 at an animated fraction of 0.5.
            ValueAnimator animator = ValueAnimator.ofInt(0, distance).setDuration(200);
            animator.addUpdateListener(animation -> {
                if (cancelled) {
                    return;
                }

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
                lp.bottomMargin = (Integer) animation.getAnimatedValue();
                containerView.setLayoutParams(lp);

                // Listeners get the 0..1 animated fraction, not the pixel margin.
                for (AnimationUpdateListener listener : listeners) {
                    listener.onAnimationProgress(animation.getAnimatedFraction());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (cancelled) {
                        return;
                    }

                    // Fires only after the margin phase, which starts once the fade has ended.
                    if (callback != null) {
                        callback.onShowComplete();
                    }

                    for (AnimationUpdateListener listener : listeners) {
                        listener.onAnimationComplete();
                    }
                }
            });

            AnimatorSet alphaSet = new AnimatorSet();
            // The fade and slide start together. The margin animator starts when the fade, the
            // anchor of play, ends.
            alphaSet.play(animator1).with(animator2).before(animator);
            alphaSet.start();
        } catch (Throwable e) {
            // A failure while building or starting the animators is logged and nothing is called
            // back.
            Logger.e("GalleryEditAnimation", Log.getStackTraceString(e));
        }
    }

    /**
     * First parent bottomMargin goes from 0 to minus its height while the container bottomMargin
     * goes from that height to 0. Then the fade view fades in and the slide view moves up by its
     * height. With height 400 and an animated fraction of 0.5, the margins are -200 and 200.
     */
    @Override
    public void expand(View parent, final AnimationCallback callback) {
        if (cancelled) {
            return;
        }

        try {
            // Read once; a parent not yet laid out reports 0 and leaves both margins at 0.
            final int height = parent.getHeight();
            ValueAnimator animatorParent = ValueAnimator.ofInt(0, -height).setDuration(200);
            animatorParent.addUpdateListener(animation -> {
                if (cancelled) {
                    return;
                }

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) parent.getLayoutParams();
                lp.bottomMargin = (Integer) animation.getAnimatedValue();
                parent.setLayoutParams(lp);

                RelativeLayout.LayoutParams containerLp = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
                // Uses the same animated fraction as the parent margin, so both move in step and
                // the container ends at exactly 0.
                containerLp.bottomMargin = (int) (height * (1f - animation.getAnimatedFraction()));
                containerView.setLayoutParams(containerLp);
            });
            animatorParent.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (!cancelled && callback != null) {
                        callback.onHideStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (cancelled) {
                        return;
                    }

                    // Made VISIBLE just before the fade animates its alpha from 0 to 1.
                    fadeView.setVisibility(View.VISIBLE);

                    if (callback != null) {
                        callback.onHideEnd();
                    }
                }
            });

            ObjectAnimator animator1 = ObjectAnimator.ofFloat(fadeView, View.ALPHA, 0f, 1f).setDuration(200);
            // The start Y is read when expand is called, not when the slide begins after the
            // parent phase.
            float y = slideView.getY();
            // A negative height moves the slide view up by its height, reversing the downward move
            // of collapse or fadeOut.
            float height2 = -slideView.getHeight();
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(slideView, View.Y, y, y + height2).setDuration(200);
            // onHideComplete follows the fade alone. The slide has the same 200 ms duration, so both
            // finish together.
            animator1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled && callback != null) {
                        callback.onHideComplete();
                    }
                }
            });

            AnimatorSet alphaSet = new AnimatorSet();
            // after makes the fade and the slide wait until the parent margin phase ends.
            alphaSet.play(animator1).with(animator2).after(animatorParent);
            alphaSet.start();
        } catch (Throwable e) {
            Logger.e("GalleryEditAnimation", Log.getStackTraceString(e));
        }
    }

    /**
     * Fades the fade view in and slides the slide view up by its height, both over 200 ms. It has
     * no callback and moves no margin.
     */
    @Override
    public void show() {
        if (cancelled) {
            return;
        }

        fadeView.setVisibility(View.VISIBLE);

        try {
            float y = slideView.getY();
            float height = -slideView.getHeight();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(fadeView, View.ALPHA, 0f, 1f).setDuration(200);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(slideView, View.Y, y, y + height).setDuration(200);

            AnimatorSet alphaSet = new AnimatorSet();
            alphaSet.play(animator1).with(animator2);
            alphaSet.start();
        } catch (Throwable e) {
            Logger.e("GalleryEditAnimation", Log.getStackTraceString(e));
        }
    }

    /**
     * Runs the fade-and-slide-down phase of collapse alone, without a margin change or
     * onShowComplete. Here the callbacks hang on the whole set rather than on the fade animator.
     */
    @Override
    public void fadeOut(final AnimationCallback callback) {
        if (cancelled) {
            return;
        }

        try {
            float slideViewY = slideView.getY();
            float slideViewHeight = slideView.getHeight();

            ObjectAnimator animator1 = ObjectAnimator.ofFloat(fadeView, View.ALPHA, 1f, 0f).setDuration(200);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(slideView, View.Y, slideViewY, slideViewY + slideViewHeight).setDuration(200);

            AnimatorSet workSet = new AnimatorSet();
            workSet.play(animator1).with(animator2);
            workSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (!cancelled && callback != null) {
                        callback.onShowStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (cancelled) {
                        return;
                    }

                    fadeView.setVisibility(View.INVISIBLE);

                    if (callback != null) {
                        callback.onShowEnd();
                    }
                }
            });
            workSet.start();
        } catch (Throwable e) {
            Logger.e("GalleryEditAnimation", Log.getStackTraceString(e));
        }
    }

    /**
     * The base class sets cancelled and clears the listeners; then the views are dropped. Running
     * animators continue, but their cancelled checks keep them from using the nulled views.
     */
    @Override
    public void cancel() {
        super.cancel();
        fadeView = null;
        slideView = null;
        containerView = null;
    }
}
