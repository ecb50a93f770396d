/*
 * Shows the loaded media in a GalleryPage, with an options button that opens the art and collage
 * panel. The hosting activity starts the load. onMediaReady then fills the page and reveals the
 * button, and handleBack decides what the back key closes. The panel is inflated from a stub on
 * first use and then cached. A listener on the page hides the button during selection mode.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.event.EventReporter;

public class GalleryFragment extends BaseGalleryFragment {
    @BindView(R.id.gallery_page)
    GalleryPage mGalleryPage;

    @BindView(R.id.options_button)
    View mOptionsBtn;

    @BindView(R.id.gallery_options_stub)
    ViewStub mOptionStub;

    Unbinder unbinder;

    /**
     * Set on the first non-empty media delivery, so the delayed scale-in of the button plays only
     * once per fragment instance.
     */
    private boolean hasAnimated;

    /**
     * Null until the first options click; after that it keeps the inflated panel.
     */
    private GalleryOptionView optionView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gallery, container, false);
        unbinder = ButterKnife.bind(this, root);
        // Entering selection mode hides the options button and leaving it shows the button again.
        mGalleryPage.setSelectionModeChangeListener(selectMode -> {
            mOptionsBtn.setVisibility(selectMode? View.GONE : View.VISIBLE);
        });
        return root;
    }

    /**
     * Called by GalleryActivity when this fragment attaches; nothing else starts the loaders.
     */
    public void onAttachedToActivity() {
        startLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null.
        unbinder.unbind();
    }

    @OnClick(R.id.options_button)
    void onOptionsBtnClick() {
        if (optionView == null) {
            // A ViewStub inflates only once, so the result is cached and later clicks reuse it.
            optionView = (GalleryOptionView) mOptionStub.inflate();
            optionView.setOnOptionClickListener(new GalleryOptionView.OnOptionClickListener() {
                @Override
                public void onArtClick() {
                    // Each option launches its activity, closes the panel without animation and
                    // logs a click event.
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
        optionView.showPanel(true);
        EventReporter.onEvent("album_click_features_button");
    }

    @Override
    protected void onMediaReady() {
        // The same allMediaList is given to the MediaInfoManager singleton and to the page.
        MediaInfoManager.getInstance().updateGalleryItems(allMediaList);
        mGalleryPage.setData(allMediaList);

        Activity activity = getActivity();
        // Without an attached activity the button is left as it is, though the page data is still
        // set.
        if (activity != null) {
            if (allMediaList.size()>0) {
                Logger2.debug("GalleryActivity", "data ready! ");
                if (hasAnimated) {
                    mOptionsBtn.setVisibility(View.VISIBLE);
                } else {
                    // Example: the first non-empty result schedules a scale-in 500 ms later and
                    // sets hasAnimated at once, so a second result inside that window only sets
                    // the button visible.
                    mOptionsBtn.postDelayed(() -> {
                        Activity activity1 = getActivity();
                        if (activity1 != null && !activity1.isDestroyed()) {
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

    /**
     * Back closes the innermost layer first. Example: with the panel open and selection mode on,
     * the first press hides the panel and the next calls exitSelectionMode. The activity finishes
     * once exitSelectionMode returns false.
     */
    public void handleBack() {
        if (optionView != null && optionView.getVisibility() == View.VISIBLE) {
            optionView.hidePanel(true);
        } else {
            if (!mGalleryPage.exitSelectionMode()) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }
}
