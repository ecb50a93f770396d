/*
 * Animates an edit icon in and out, with an optional sub view that slides vertically and an
 * optional extra view that fades. One shared instance converts fixed dp sizes to pixels once and
 * reuses the inflated show animator on every call. Showing runs that animator on the icon, then in
 * its end callback slides the icon right from startX while the other views appear. Hiding sends
 * the views back and fades them out. A separate helper animates a view's background colour through
 * hex text.
 */
package com.ss.android.eyeu.edit.medialib.illustrator.animation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.DensityUtils;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.ScreenUtils;

public class EditIconAnimator {

    /**
     * Left x the icon starts from and returns to; nothing in this class assigns it, so it stays 0.
     */
    private int startX;

    private int iconSize;
    private int margin;
    private int spacing;
    // 动画向下偏移距离
    private int slideDistance;
    /**
     * Y where the sub view rests once shown; callers read it through getEndOffset.
     */
    private int endOffset;

    private int travelWidth;

    private Context context;
    private Animator showAnimator;
    private Animator hideAnimator;

    private static EditIconAnimator instance;


    private EditIconAnimator(Context context) {
        this.context = context;

        iconSize = DensityUtils.dp2px(this.context, 40);
        margin = DensityUtils.dp2px(this.context, 12);
        spacing = DensityUtils.dp2px(this.context, 10);
        slideDistance = DensityUtils.dp2px(this.context, 63);
        endOffset = DensityUtils.dp2px(this.context, 75);

        // Leaves the icon one margin from the right screen edge: width 1080, margin 36, iconSize
        // 120 gives 1080 - 72 - 120 = 888.
        travelWidth = ScreenUtils.getScreenSize(this.context).x - 2 * margin - iconSize;

        showAnimator = AnimatorInflater.loadAnimator(this.context, R.animator.edit_icon_anim);
        hideAnimator = AnimatorInflater.loadAnimator(this.context, R.animator.edit_icon_end_anim);
    }

    public int getEndOffset() {
        return endOffset;
    }

    /**
     * The first call's context fixes every size and the screen width; later calls ignore their
     * argument.
     */
    public static EditIconAnimator getInstance(Context context) {
        if (instance == null) {
            instance = new EditIconAnimator(context.getApplicationContext());
        }
        return instance;
    }

    public void playShowAnimation(final View iconView, final View subView, final View extraView) {

        // The animator is shared, so an earlier show's end listener would otherwise fire again,
        // acting on old views.
        showAnimator.removeAllListeners();
        iconView.setX(startX);

        // The sub view is parked at slideDistance, hidden and unfocusable, until the icon's intro
        // ends.
        if (subView != null) {
            subView.setY(slideDistance);
            subView.setAlpha(0);
            subView.setFocusable(false);
        }

        if (extraView != null) {
            extraView.setAlpha(0);
        }

        showAnimator.setTarget(iconView);
        showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        showAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

                ValueAnimator animator = createSlideAnimator();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int x = (int) animation.getAnimatedValue();
                        iconView.setX(x);
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Focus returns when the slide ends, not when the 200 ms fade ends.
                        if (subView != null) {
                            subView.setFocusable(true);
                        }
                    }
                });
                animator.start();

                if (subView != null) {
                    subView.animate().yBy(slideDistance).y(endOffset).alphaBy(0).alpha(1).setDuration(200)
                            .setInterpolator(interpolator).start();
                }

                if (extraView != null) {
                    extraView.animate().alphaBy(0).alpha(1).setDuration(200)
                            .setInterpolator(interpolator).start();
                }

            }
        });
        showAnimator.start();
    }

    // 当前速率水平
    private int speedLevel = -1;

    /**
     * Any level but 0 overshoots by a third of the margin before settling: margin 36 and
     * travelWidth 888 give x 0, 900, 888. Level 0 goes straight in 100 ms; levels 1 and 2 take 200
     * and 250 ms, others 300 ms.
     */
    private ValueAnimator createSlideAnimator() {
        ValueAnimator valueAnimator;

        if (speedLevel != 0) {
            valueAnimator = ValueAnimator.ofInt(startX, travelWidth + margin/3, travelWidth);
        } else {
            valueAnimator = ValueAnimator.ofInt(startX, travelWidth);
        }

        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        valueAnimator.setDuration(speedLevel == 0 ? 100 : speedLevel == 1 ? 200 : speedLevel == 2 ? 250 : 300);

        return valueAnimator;
    }

    public void playHideAnimation(final View iconView,
                                  final View subView,
                                  final View extraView,
                                  Animator.AnimatorListener listener) {

        hideAnimator.removeAllListeners();

        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        // The icon returns to startX, shrinking to zero scale and fading out over 200 ms; the
        // caller's listener hears only this animation.
        ViewPropertyAnimator viewPropertyAnimator = iconView.animate().xBy(travelWidth).x(startX)
                .scaleYBy(1).scaleXBy(1).scaleX(0).scaleY(0)
                .alphaBy(1).alpha(0f)
                .setDuration(200)
                .setInterpolator(interpolator);

        if (listener != null) {
            viewPropertyAnimator.setListener(listener);
        }
        viewPropertyAnimator.start();

        if (subView != null) {
            // The sub view stays unfocusable while it slides back to slideDistance and fades.
            subView.setFocusable(false);
            subView.animate()
                    .yBy(endOffset).y(slideDistance)
                    .alphaBy(1).alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    subView.setFocusable(true);
                }
            }).setInterpolator(interpolator).start();
        }

        if (extraView != null) {
            extraView.animate().alphaBy(1).alpha(0f).setDuration(200)
                    .setInterpolator(interpolator).start();
        }
    }

    /**
     * ofInt interpolates the raw integers, not colour channels; each value becomes hex text placed
     * before colorTail, so the whole must be six or eight hex digits or parseColor throws. With
     * start 0, end 255 and tail 000000, value 128 gives #80000000.
     */
    public void animateBackgroundColor(int startColor, int endColor, final String colorTail,
                                       final View targetView, long duration) {
        ValueAnimator colorAnimator = ValueAnimator.ofInt(startColor, endColor);
        colorAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newColor = (int) animation.getAnimatedValue();
                String hexColor = Integer.toHexString(newColor);
                // Pads 0 to 15 to two digits, so 5 becomes 05.
                if (hexColor.length() == 1) {
                    hexColor = "0" + hexColor;
                }
                targetView.setBackgroundColor(Color.parseColor("#" + hexColor + colorTail));
            }
        });

        colorAnimator.setDuration(duration);
        colorAnimator.start();
    }
}
