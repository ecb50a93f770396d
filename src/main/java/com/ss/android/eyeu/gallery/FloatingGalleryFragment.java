/*
 * Shows a media gallery as a sliding layer whose back button pushes the whole content off the
 * bottom of the screen instead of closing the activity. onCreateView binds the views and hides the
 * options button while the page is in selection mode. onMediaReady runs once the base class has
 * media. It fills the page and reveals that button. The options button inflates a
 * GalleryOptionView from a stub on first use and reuses it until the view is destroyed.
 */
package com.ss.android.eyeu.gallery;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.ScreenUtils;
import com.ss.android.eyeu.event.EventReporter;

public class FloatingGalleryFragment extends BaseGalleryFragment {
    @BindView(R.id.gallery_page)
    GalleryPage mGalleryPage;

    @BindView(R.id.options_button)
    View mOptionsBtn;

    @BindView(R.id.gallery_options_stub)
    ViewStub mOptionStub;

    @BindView(R.id.back)
    ImageView back;

    Unbinder unbinder;

    /**
     * Set on the first non-empty media delivery, so the delayed scale-in plays once per fragment
     * instance and later deliveries just make the button visible.
     */
    private boolean hasAnimated;
    /**
     * Inflated on the first options click. It is null until then, and null again after
     * onDestroyView, when the stub belongs to a discarded view.
     */
    private GalleryOptionView optionView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gallery, container, false);
        unbinder = ButterKnife.bind(this, root);
        // The whole content slides, so a back click no longer meets a null view.
        slidingView = root;
        // Selection mode and the options button exclude each other: entering selection hides the
        // button and leaving it shows the button again.
        mGalleryPage.setSelectionModeChangeListener(selectMode -> {
            mOptionsBtn.setVisibility(selectMode? View.GONE : View.VISIBLE);
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind every bound view field is null, so delayed callbacks that run later must
        // check those fields themselves.
        unbinder.unbind();
        // Dropping the cached panel lets the next options click inflate a fresh one from the stub
        // in the new view hierarchy.
        optionView = null;
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        // Back only slides the content away; this handler does not finish the activity.
        slideContentDown(true);
    }

    /**
     * Set to the inflated root in onCreateView. slideContentDown reads it, so it must not be
     * called before the view exists.
     */
    private View slidingView;

    // Moves the content below the bottom edge of the screen.
    public void slideContentDown(boolean animated) {
        // With animation the view glides down over 300 ms, quickly at first and slowing at the
        // end. Without it the offset by ScreenUtils.screenHeight is applied at once. Only
        // translationY changes, and the layout position stays the same.
        if (animated) {
            slidingView.animate()
                    .translationY(ScreenUtils.screenHeight)
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        } else {
            slidingView.setTranslationY(ScreenUtils.screenHeight);
        }

        Activity activity = getActivity();
        if (activity != null) {
        }
    }

    @OnClick(R.id.options_button)
    void onOptionsBtnClick() {
        // A ViewStub can be inflated only once, so the inflated panel is cached and later clicks
        // just show it again.
        if (optionView == null) {
            optionView = (GalleryOptionView) mOptionStub.inflate();
            optionView.setOnOptionClickListener(new GalleryOptionView.OnOptionClickListener() {
                @Override
                public void onArtClick() {
                    // Each option launches its activity, closes the panel without animation and
                    // then logs a click event.
                    ArtGalleryActivity.launch(getActivity(), "gallery");
                    optionView.hidePanel(false);
                    EventReporter.onEvent("album_click_art_button");
                }

                @Override
                public void onCollageClick2() {
                    CollageGalleryActivity.launch(getActivity(), 0, "gallery");
                    optionView.hidePanel(false);
                    EventReporter.onEvent("album_click_collage_button");
                }
            });
        }
        // Runs on every click, whether the panel was just inflated or cached, and the panel
        // animates in each time.
        optionView.showPanel(true);
        EventReporter.onEvent("album_click_features_button");
    }

    @Override
    protected void onMediaReady() {
        // The same allMediaList from the base class is handed to the MediaInfoManager singleton
        // and to the page.
        MediaInfoManager.getInstance().updateGalleryItems(allMediaList);
        mGalleryPage.setData(allMediaList);

        Activity activity = getActivity();
        // A detached fragment has no activity, so the button changes are skipped while the page
        // data above is still set.
        if (activity != null) {
            if (allMediaList.size()>0) {
                Logger2.debug("GalleryActivity", "data ready! ");
                // Example: the first non-empty result schedules the animation and sets hasAnimated
                // at once. A second result within the 500 ms then only makes the button visible
                // and schedules no second animation.
                if (hasAnimated) {
                    mOptionsBtn.setVisibility(View.VISIBLE);
                } else {
                    mOptionsBtn.postDelayed(() -> {
                        Activity activity1 = getActivity();
                        // Skips the reveal when the activity is gone or finishing, or when the
                        // view was unbound during the 500 ms delay.
                        if (activity1 != null && !activity1.isDestroyed() && mOptionsBtn != null) {
                            mOptionsBtn.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in);
                            mOptionsBtn.startAnimation(animation);
                        }
                    }, 500);
                    hasAnimated = true;
                }
            } else {
                // With no media the options button is hidden.
                mOptionsBtn.setVisibility(View.GONE);
            }
        }
    }
}
