/*
 * A full-screen rating prompt shown as a popup. While it is visible, a handler task replays a
 * one-second loop in which five stars light up in turn as a hand icon pulses. Taps close the
 * popup, open the app's store page or open the help screen, and each outcome is reported as a
 * "praise" event. Every show override starts the loop and dismiss removes it, so each show needs a
 * matching dismiss to stop the repeating task. The outside-touch setting also decides whether the
 * stored background drawable is applied.
 */
package com.ss.android.eyeu.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.event.EventReporter;
import com.ss.android.eyeu.setting.SettingHelpActivity;

public class ScorePopupWindow extends PopupWindow {

    private View contentView;
    private Context context;

    private ImageView firstStar;
    private ImageView secondStar;
    private ImageView thirdStar;
    private ImageView fourthStar;
    private ImageView fifthStar;
    private ImageView handImage;
    private AppSettings mainManager;

    /**
     * Kept even while it isn't applied; setOutsideTouchable installs it only when outside touches
     * are on.
     */
    private Drawable background;
    /**
     * Built on the first playback and restarted on every loop after that.
     */
    private AnimatorSet starAnimator;

    /**
     * The field initializers for handler, starLoopTask and clickListener run before this body, so
     * clickListener is non-null when bindClickListeners uses it. bindViews must run before
     * bindClickListeners, which needs fifthStar and handImage. Handler() binds to the constructing
     * thread's Looper, so the popup must be built on a thread that has one.
     */
    public ScorePopupWindow(Context context) {
        this.context = context;

        mainManager = AppSettings.getInstance();

        contentView = LayoutInflater.from(context).inflate(R.layout.score_popup_window,null);
        bindViews();
        setupWindow();
        bindClickListeners();
    }

    /**
     * @see #setBackgroundDrawable(Drawable)
     */
    @Override
    public void setOutsideTouchable(boolean touchable) {
        super.setOutsideTouchable(touchable);
        // Enabling falls back to a fully transparent ColorDrawable (color 0) if no background was
        // stored, and that drawable is reused later. Disabling removes the platform background but
        // keeps the stored one.
        if (touchable) {
            if (null == background) {
                background = new ColorDrawable(0);
            }
            super.setBackgroundDrawable(background);
        } else {
            super.setBackgroundDrawable(null);
        }
    }

    /**
     * Stores the background; it is only applied while outside touches are enabled.
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        this.background = background;
        // Re-applies the current outside-touch state, so the new drawable takes effect at once
        // only if outside touches are on.
        setOutsideTouchable(isOutsideTouchable());
    }


    private void bindViews() {
        firstStar = (ImageView) contentView.findViewById(R.id.iv_first_star);
        secondStar = (ImageView) contentView.findViewById(R.id.iv_second_star);
        thirdStar = (ImageView) contentView.findViewById(R.id.iv_third_star);
        fourthStar = (ImageView) contentView.findViewById(R.id.iv_forth_star);
        fifthStar = (ImageView) contentView.findViewById(R.id.iv_fifth_star);
        handImage = (ImageView) contentView.findViewById(R.id.iv_hand);
    }

    private void setupWindow() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contentView);
        // Goes through the override, so a transparent background is installed here. The popup is
        // also made non-focusable.
        setOutsideTouchable(true);
        setFocusable(false);
    }

    private void bindClickListeners() {
        // rl_innerContainer gets the listener but matches no case, so taps inside the card are
        // consumed instead of reaching rl_container, which dismisses.
        contentView.findViewById(R.id.rl_container).setOnClickListener(clickListener);
        contentView.findViewById(R.id.rl_innerContainer).setOnClickListener(clickListener);
        contentView.findViewById(R.id.iv_close).setOnClickListener(clickListener);
        contentView.findViewById(R.id.iv_like).setOnClickListener(clickListener);
        contentView.findViewById(R.id.iv_dislike).setOnClickListener(clickListener);
        // Of the five stars, only the fifth is tappable.
        fifthStar.setOnClickListener(clickListener);
        handImage.setOnClickListener(clickListener);
    }

    private void startLoop() {
        // Posted rather than run directly, so the first playback happens on the handler's next
        // turn after the popup is shown.
        handler.post(starLoopTask);
    }

    private Runnable starLoopTask = new Runnable() {
        @Override
        public void run() {
            playStarAnimation();
            // Reposts itself, so playback restarts every 1000 ms until dismiss removes the task.
            // Each playback lasts 250 ms, so it ends well before the next one starts.
            handler.postDelayed(this,1000);
        }
    };

    private void playStarAnimation() {
        if (starAnimator == null) {
            AnimatorSet starSetAnimator = new AnimatorSet();
            starSetAnimator.playSequentially(
                    buildStarAnimator(firstStar),
                    buildStarAnimator(secondStar),
                    buildStarAnimator(thirdStar),
                    buildStarAnimator(fourthStar),
                    buildStarAnimator(fifthStar)
            );
            // Sets each of the five star animators to 50 ms. Played in sequence they take 5 × 50 =
            // 250 ms, which matches the 250 ms hand pulse running alongside.
            starSetAnimator.setDuration(50);
            PropertyValuesHolder propertyXShrink =
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f, 1f);
            PropertyValuesHolder propertyYShrink =
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f, 1f);
            ObjectAnimator handAnimator = ObjectAnimator.ofPropertyValuesHolder(handImage,
                    propertyXShrink, propertyYShrink);
            handAnimator.setDuration(250);

            starAnimator = new AnimatorSet();
            // The star sequence and the hand pulse start together. The listener resets all five
            // stars to white at each start, so every loop lights them from scratch.
            starAnimator.playTogether(starSetAnimator, handAnimator);
            starAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    firstStar.setImageResource(R.drawable.score_white_star);
                    secondStar.setImageResource(R.drawable.score_white_star);
                    thirdStar.setImageResource(R.drawable.score_white_star);
                    fourthStar.setImageResource(R.drawable.score_white_star);
                    fifthStar.setImageResource(R.drawable.score_white_star);
                }
            });
        }
        starAnimator.start();
    }

    /**
     * Builds one star's 1 → 1.1 → 1 scale bounce, taking its duration from the enclosing set. When
     * the bounce ends, the star switches to the coloured drawable, so the stars fill in one by one
     * as the sequence runs.
     */
    private Animator buildStarAnimator(final ImageView star) {
        PropertyValuesHolder propertyXBig =
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f);
        PropertyValuesHolder propertyYBig =
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f);

        ObjectAnimator starAnimator = ObjectAnimator.ofPropertyValuesHolder(star,
                propertyXBig, propertyYBig);

        starAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                star.setImageResource(R.drawable.score_color_star);
            }
        });

        return starAnimator;
    }

    private Handler handler = new Handler();

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_container:
                case R.id.iv_close:
                    // Every case dismisses first, which also stops the star loop, and then reports
                    // the outcome under "praise" with step down, good or bad.
                    dismiss();
                    EventReporter.onEvent("praise", "step", "down");
                    break;
                case R.id.iv_like:
                case R.id.iv_fifth_star:
                case R.id.iv_hand:
                    dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" +
                            context.getPackageName()));
                    // The store intent is started only if some activity can resolve it; otherwise
                    // the tap just dismisses and reports.
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                    EventReporter.onEvent("praise", "step", "good");
                    break;
                case R.id.iv_dislike:
                    dismiss();
                    context.startActivity(new Intent(context, SettingHelpActivity.class));
                    EventReporter.onEvent("praise", "step", "bad");
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Returns the context given to the constructor, which the store-intent lookup uses.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Each show variant calls super first and then starts the star loop. Showing again without a
     * dismiss in between adds a second posting chain.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        startLoop();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        startLoop();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        startLoop();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        startLoop();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removes every pending post of starLoopTask, which ends the loop. An animation that is
        // already running finishes its current pass.
        handler.removeCallbacks(starLoopTask);
    }
}
