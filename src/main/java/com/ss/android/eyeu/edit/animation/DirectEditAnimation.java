/*
 * Animates three views (top, bottom and side) and a container whose RelativeLayout bottom margin
 * is stepped in pixels. collapse fades the three views out, then moves the container margin to a
 * given distance. expand shifts a parent's bottom margin to minus its height while returning the
 * container margin to zero, then fades the views in. show and fadeOut change alpha only. setViews
 * must run first and clears the cancelled flag from EditAnimationBase; cancel nulls the views, so
 * every entry point and animator callback returns early once that flag is set.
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

public class DirectEditAnimation extends EditAnimationBase {
    /**
     * Together with sideView and bottomView, these are the three views that every method fades.
     * They are assigned only by setViews and nulled by cancel.
     */
    private View topView;
    private View sideView;
    /**
     * collapse and expand cast this view's layout params to RelativeLayout.LayoutParams. Any other
     * params type throws, and the surrounding catch logs it.
     */
    private View containerView;
    private View bottomView;

    public DirectEditAnimation() {
        super();
    }

    /**
     * Call this before collapse, expand, show or fadeOut, and again after cancel. It reattaches
     * the views and resets cancelled, which lets a cancelled instance run again.
     */
    public void setViews(View topView, View bottomView, View sideView, View containerView) {
        this.topView = topView;
        this.bottomView = bottomView;
        this.sideView = sideView;
        this.containerView = containerView;
        cancelled = false;
    }

    /**
     * Runs two 200 ms phases back to back. First the three views fade from 1 to 0 together, then
     * the container bottomMargin runs from 0 to distance. Callback order: onShowStart when the
     * fade begins, onShowEnd once the views are INVISIBLE, then onShowComplete and each listener's
     * onAnimationComplete when the margin reaches distance.
     */
    @Override
    public void collapse(int distance, final AnimationCallback callback) {
        // Returns before any view is touched, because cancel has set the views to null.
        if (cancelled) {
            return;
        }

        try {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(topView, View.ALPHA, 1f, 0f).setDuration(200);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(bottomView, View.ALPHA, 1f, 0f).setDuration(200);
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(sideView, View.ALPHA, 1f, 0f).setDuration(200);

            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animator1).with(animator2).with(animator3);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The flag is checked because animators keep running after cancel. The
                    // callback may be null.
                    if (!cancelled && callback != null) {
                        callback.onShowStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (cancelled) {
                        return;
                    }

                    // INVISIBLE hides the faded views but keeps their layout space. expand and
                    // show set them VISIBLE again.
                    topView.setVisibility(View.INVISIBLE);
                    bottomView.setVisibility(View.INVISIBLE);
                    sideView.setVisibility(View.INVISIBLE);

                    if (callback != null) {
                        callback.onShowEnd();
                    }
                }
            });

            // ofInt makes getAnimatedValue an Integer. For distance 300, the margin is 150 when
            // the animated fraction is 0.5. A negative distance drives the margin below zero.
            ValueAnimator animator = ValueAnimator.ofInt(0, distance).setDuration(200);
            animator.addUpdateListener(animation -> {
                if (cancelled) {
                    return;
                }

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
                lp.bottomMargin = (Integer) animation.getAnimatedValue();
                // Writing the params back through setLayoutParams is what makes the new margin
                // take effect.
                containerView.setLayoutParams(lp);

                // Listeners get the 0..1 animated fraction rather than the pixel margin, so they
                // need not know distance.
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

                    // Reached only after the margin phase, which the sequential set starts only
                    // after onShowEnd has fired.
                    if (callback != null) {
                        callback.onShowComplete();
                    }

                    for (AnimationUpdateListener listener : listeners) {
                        listener.onAnimationComplete();
                    }
                }
            });

            // Sequential play guarantees onShowEnd fires before the margin movement starts.
            AnimatorSet alphaSet = new AnimatorSet();
            alphaSet.playSequentially(animatorSet, animator);
            alphaSet.start();
        } catch (Throwable e) {
            Logger.e("DirectEditAnimation", Log.getStackTraceString(e));
        }
    }

    /**
     * Runs two 200 ms phases in order. First parent bottomMargin goes from 0 to minus its height
     * while the container bottomMargin goes from that height to 0; then the three views fade in.
     * With height 400 and an animated fraction of 0.25, parent's margin is -100 and the
     * container's is 300.
     */
    @Override
    public void expand(final View parent, final AnimationCallback callback) {
        if (cancelled) {
            return;
        }

        try {
            // Read once, before the animation starts. A parent that has not been laid out reports
            // 0, which leaves both margins at 0.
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

                    // The views become VISIBLE only after the parent phase, just before the fade
                    // set animates their alpha from 0 to 1.
                    topView.setVisibility(View.VISIBLE);
                    sideView.setVisibility(View.VISIBLE);
                    bottomView.setVisibility(View.VISIBLE);

                    if (callback != null) {
                        callback.onHideEnd();
                    }
                }
            });

            ObjectAnimator animator1 = ObjectAnimator.ofFloat(topView, View.ALPHA, 0f, 1f).setDuration(200);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(sideView, View.ALPHA, 0f, 1f).setDuration(200);
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(bottomView, View.ALPHA, 0f, 1f).setDuration(200);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animator1).with(animator2).with(animator3);
            // onHideComplete hangs on the fade set because it is the last phase of the sequence.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled && callback != null) {
                        callback.onHideComplete();
                    }
                }
            });

            AnimatorSet alphaSet = new AnimatorSet();
            alphaSet.playSequentially(animatorParent, animatorSet);
            alphaSet.start();
        } catch (Throwable e) {
            Logger.e("DirectEditAnimation", Log.getStackTraceString(e));
        }
    }

    /**
     * Sets the three views VISIBLE and fades them from 0 to 1 over 200 ms. It has no callback,
     * changes no margin and notifies no listener.
     */
    @Override
    public void show() {
        if (cancelled) {
            return;
        }

        topView.setVisibility(View.VISIBLE);
        sideView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);

        try {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(topView, View.ALPHA, 0f, 1f).setDuration(200);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(sideView, View.ALPHA, 0f, 1f).setDuration(200);
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(bottomView, View.ALPHA, 0f, 1f).setDuration(200);

            AnimatorSet set = new AnimatorSet();
            set.play(animator1).with(animator2).with(animator3);
            set.start();
        } catch (Throwable e) {
            Logger.e("DirectEditAnimation", Log.getStackTraceString(e));
        }
    }

    /**
     * Repeats the fade phase of collapse, with the same onShowStart and onShowEnd calls. It moves
     * no margin, calls no onShowComplete and notifies no listener.
     */
    @Override
    public void fadeOut(final AnimationCallback callback) {
        if (cancelled) {
            return;
        }

        try {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(topView, View.ALPHA, 1f, 0f).setDuration(200);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(bottomView, View.ALPHA, 1f, 0f).setDuration(200);
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(sideView, View.ALPHA, 1f, 0f).setDuration(200);

            AnimatorSet set = new AnimatorSet();
            set.play(animator1).with(animator2).with(animator3);
            set.addListener(new AnimatorListenerAdapter() {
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

                    topView.setVisibility(View.INVISIBLE);
                    sideView.setVisibility(View.INVISIBLE);
                    bottomView.setVisibility(View.INVISIBLE);

                    if (callback != null) {
                        callback.onShowEnd();
                    }
                }
            });
            set.start();
        } catch (Throwable e) {
            Logger.e("DirectEditAnimation", Log.getStackTraceString(e));
        }
    }

    /**
     * The base class sets cancelled and clears the listeners; then the view references are
     * dropped. Animators already running are left alone, and the cancelled checks in their
     * callbacks keep them away from the nulled views.
     */
    @Override
    public void cancel() {
        super.cancel();
        topView = null;
        sideView = null;
        containerView = null;
        bottomView = null;
    }
}
