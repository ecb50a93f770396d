/*
 * Shows an overlay made of a background and a sliding panel that holds the collage and art-effect
 * buttons. showPanel and hidePanel switch the overlay between visible and GONE. They can animate
 * the change with a fade of the background, a slide of the panel and a staggered pop-in of the two
 * buttons. Button clicks go to one OnOptionClickListener, and a tap on the background hides the
 * panel. Views are bound in onFinishInflate, so the fields are filled only after the layout is
 * inflated.
 */
package com.ss.android.eyeu.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ss.android.eyeu.R;

public class GalleryOptionView extends RelativeLayout {
    /**
     * The single receiver for button clicks; if none is set, clicks do nothing.
     */
    private OnOptionClickListener listener;

    public GalleryOptionView(Context context) {
        super(context);
    }

    public GalleryOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @BindView(R.id.bg)
    View mBg;

    @BindView(R.id.panel)
    View mPanel;

    @BindView(R.id.collage_btn)
    View mCollageBtn;

    @BindView(R.id.art_effect_btn)
    View mArtEffectBtn;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation finishes, so this is the first point at which the
        // view fields can be filled.
        ButterKnife.bind(this);
    }

    public void showPanel(boolean animate) {
        // Without animation, showing only restores visibility; the buttons keep their current
        // visibility and enabled state.
        setVisibility(VISIBLE);
        mPanel.setVisibility(VISIBLE);
        if (animate) {
            Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
            mBg.startAnimation(fadeInAnimation);

            // The buttons start hidden but keep their layout space. They are enabled again because
            // an animated hide disables them.
            mArtEffectBtn.setVisibility(INVISIBLE);
            mCollageBtn.setVisibility(INVISIBLE);
            mArtEffectBtn.setEnabled(true);
            mCollageBtn.setEnabled(true);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up_quick);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the panel finishes sliding, each button scales from 10% to full size
                    // over 300 ms with an overshoot. The collage button starts 100 ms later, so
                    // the pair pops in one after the other. withStartAction makes each button
                    // visible only when its own scale begins.
                    mArtEffectBtn.setScaleX(0.1f);
                    mArtEffectBtn.setScaleY(0.1f);
                    mArtEffectBtn.animate().scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(new OvershootInterpolator())
                            .withStartAction(() -> mArtEffectBtn.setVisibility(VISIBLE))
                            .start();

                    mCollageBtn.setScaleX(0.1f);
                    mCollageBtn.setScaleY(0.1f);
                    mCollageBtn.animate().scaleX(1f).scaleY(1f).setStartDelay(100)
                            .setDuration(300).setInterpolator(new OvershootInterpolator())
                            .withStartAction(() -> mCollageBtn.setVisibility(VISIBLE))
                            .start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mPanel.startAnimation(animation);

        }
    }

    public void hidePanel(boolean animate) {
        if (!animate) {
            // Without animation the overlay disappears at once and the buttons keep their enabled
            // state.
            setVisibility(GONE);
        } else {
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
            // fillAfter keeps the background faded out until the panel's slide ends, instead of
            // snapping back to opaque.
            fadeOutAnimation.setFillAfter(true);
            mBg.startAnimation(fadeOutAnimation);

            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_down_quick);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // clearAnimation drops the held fade so the next showPanel starts from a
                    // normal background.
                    setVisibility(GONE);
                    mBg.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The slide is set to 400 ms, whatever duration the animation resource gives. The
            // background fade keeps its own duration.
            animation.setDuration(400);
            mPanel.startAnimation(animation);
            // Disabling the buttons when the exit starts stops clicks that would launch an
            // activity while the panel leaves.
            mArtEffectBtn.setEnabled(false);
            mCollageBtn.setEnabled(false);
        }
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.art_effect_btn)
    void onArtEffectClick() {
        if (listener != null) {
            listener.onArtClick();
        }
    }

    @OnClick(R.id.collage_btn)
    void onCollageClick() {
        if (listener != null) {
            listener.onCollageClick2();
        }
    }

    @OnClick(R.id.bg)
    void onBgClick() {
        // A tap on the background closes the panel with animation.
        hidePanel(true);
    }

    /**
     * Receives the two button actions; the fragments here launch the matching activity and close
     * the panel.
     */
    public interface OnOptionClickListener {
        void onArtClick();

        void onCollageClick2();
    }
}
