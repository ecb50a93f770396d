/*
 * Runs the crop panel. It shows the source bitmap in a gesture crop view and lets the user pick an
 * aspect ratio, rotate in 90 degree steps or by dragging a wheel. It then either sends a cropped
 * bitmap on resultSubject or signals cancelSubject. The constructor binds the views and wires
 * every listener; with a bitmap the panel animates in once laid out, and without one cancel fires
 * at once. The listeners share the flags: hasChanged decides whether Apply crops or just closes,
 * rotated and slideRotated choose analytics events, and animating blocks Close and Apply during
 * panel animations.
 */
package com.ss.android.eyeu.edit.crop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.common.utility.Logger;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.mvp.BaseScreen2;
import com.ss.android.eyeu.edit.activity.EditActivity2;
import com.ss.android.eyeu.edit.crop.view.CropParams;
import com.ss.android.eyeu.edit.crop.view.GestureCropImageView;
import com.ss.android.eyeu.edit.crop.view.HorizontalProgressWheelView;
import com.ss.android.eyeu.edit.crop.view.TransImageView;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.DensityUtils;
import com.ss.android.eyeu.event.EventReporter;

import rx.subjects.PublishSubject;

public class CropScreen extends BaseScreen2 {

    @BindView(R.id.crop_view)
    GestureCropImageView mGestureCropImageView;

    @BindView(R.id.layout_aspect)
    View mAspectLayout;

    @BindView(R.id.item_free)
    View mFreeView;
    @BindView(R.id.item_1_1)
    View mOneOneView;
    @BindView(R.id.item_3_4)
    View mThreeFourView;
    @BindView(R.id.item_4_3)
    View mFourThreeView;
    @BindView(R.id.item_9_16)
    View mNineSixteenView;
    @BindView(R.id.item_16_9)
    View mSixteenNineView;

    @BindView(R.id.iv_apply)
    View mApplyView;
    @BindView(R.id.iv_close)
    View mCloseView;
    @BindView(R.id.iv_rotate)
    View mRotateView;
    @BindView(R.id.layout_bottom)
    View mBottomLayout;
    @BindView(R.id.tv_reset)
    View mResetView;
    @BindView(R.id.iv_aspect)
    View mAspectView;

    @BindView(R.id.tv_free)
    TextView mFreeTextView;
    @BindView(R.id.tv_1_1)
    TextView mOneOneTextView;
    @BindView(R.id.tv_3_4)
    TextView mThreeFourTextView;
    @BindView(R.id.tv_4_3)
    TextView mFourThreeTextView;
    @BindView(R.id.tv_9_16)
    TextView mNineSixteenTextView;
    @BindView(R.id.tv_16_9)
    TextView mSixteenNineTextView;

    @BindView(R.id.crop_free)
    CropSizeView mFreeCropSizeView;
    @BindView(R.id.crop_1_1)
    CropSizeView mOneOneCropSizeView;
    @BindView(R.id.crop_3_4)
    CropSizeView mThreeFourCropSizeView;
    @BindView(R.id.crop_4_3)
    CropSizeView mFourThreeCropSizeView;
    @BindView(R.id.crop_9_16)
    CropSizeView mNineSixteenCropSizeView;
    @BindView(R.id.crop_16_9)
    CropSizeView mSixteenNineCropSizeView;

    @BindView(R.id.progress_view)
    HorizontalProgressWheelView mWheelView;
    @BindView(R.id.crop_layout)
    ViewGroup mCropLayout;


    /**
     * Must be an EditActivity2, because trackRotateEvents casts it; release sets it to null.
     */
    private Activity activity;
    private Bitmap sourceBitmap;
    private String filePath;

    /**
     * May receive null: an exception during cropping is logged and null is sent.
     */
    private PublishSubject<Bitmap> resultSubject;
    /**
     * Receives null when there is no source bitmap, on Close, and on Apply without any change.
     */
    private PublishSubject<Void> cancelSubject;

    private boolean ready = false;
    /**
     * True from the start of a panel animation until its end callback; Close and Apply clicks are
     * ignored while it is set.
     */
    private boolean animating = false;
    /**
     * Set by scale and rotate callbacks, the rotate button, fixed ratios and the end of a wheel
     * drag. Cleared when the panel finishes showing, by resetCrop, and by choosing Free.
     */
    private boolean hasChanged;
    /**
     * Set by the 90 degree button; used only to report the click_rotate event.
     */
    private boolean rotated;
    /**
     * Set when a wheel drag starts; used only to report the slide_rotate event.
     */
    private boolean slideRotated;

    private int selectedColor;
    private int unselectedColor;

    public CropScreen(Activity activity, View rootView, Bitmap sourceBitmap, String filePath, PublishSubject<Bitmap> resultSubject, PublishSubject<Void> cancelSubject) {
        super();
        this.activity = activity;
        this.sourceBitmap = sourceBitmap;
        this.filePath = filePath;

        this.resultSubject = resultSubject;
        this.cancelSubject = cancelSubject;
        // Binding must come before the color lookups and setupListeners, which use the bound
        // views.
        ButterKnife.bind(this, rootView);

        unselectedColor = activity.getResources().getColor(R.color.editor_crop_size_unselected);
        selectedColor = activity.getResources().getColor(R.color.editor_orange);

        setupListeners();
    }

    private void setupListeners() {
        mGestureCropImageView.setRotateEnabled(false);
        mGestureCropImageView.setTransformImageListener(new TransImageView.TransformImageListener() {
            @Override
            public void onRotate(float currentAngle) {
                hasChanged = true;
            }

            @Override
            public void onScale(float currentScale) {
                hasChanged = true;
            }
        });

        // Close reports events, then undoes rotation and crop before animating out; the end
        // callback emits on cancelSubject.
        mCloseView.setOnClickListener(v -> {
            if (!animating) {
                trackRotateEvents();

                resetCrop();

                animateCropPanel(false);
            }
        });
        mApplyView.setOnClickListener(v -> {
            if (!animating) {
                trackRotateEvents();

                // A change is also counted when the current relative crop rect no longer equals
                // getCahceCropRect, so moving the crop frame alone still leads to a crop.
                hasChanged = hasChanged || !mGestureCropImageView.getRelativeCropRect().equals(mGestureCropImageView.getCahceCropRect());
                // With no change, the source is not cropped: the crop is reset and the closing
                // animation ends by emitting on cancelSubject.
                if (!hasChanged) {
                    resetCrop();
                    animateCropPanel(false);
                } else {
                    animateCropPanel(true);
                }
            }
        });
        mRotateView.setOnClickListener(v -> {
            // Marks the edit and steps the wheel only when scaleCropRect(90) returns true.
            if (mGestureCropImageView.scaleCropRect(90)) {
                rotated = true;
                mWheelView.rotateByStep();
                hasChanged = true;
            }
        });

        // Reset also returns the ratio selection to Free, resets the wheel offset and closes the
        // aspect panel; resetCrop leaves hasChanged false.
        mResetView.setOnClickListener(v -> {
            resetCrop();

            resetAspectSelection();
            mWheelView.resetOffset();

            mFreeTextView.setTextColor(selectedColor);
            mFreeCropSizeView.setSelected(true);

            hideAspectPanel();
        });
        // The aspect panel and the wheel take turns being visible; the analytics event is sent
        // only when the panel opens.
        mAspectView.setOnClickListener(v -> {
            if (mAspectLayout.getVisibility() == View.VISIBLE) {
                mAspectLayout.setVisibility(View.INVISIBLE);
                mWheelView.setVisibility(View.VISIBLE);
            } else {
                EventReporter.report("editing_rotate", "aspect_ratio", "");
                mAspectLayout.setVisibility(View.VISIBLE);
                mWheelView.setVisibility(View.INVISIBLE);
            }
        });

        mFreeCropSizeView.setSelected(true);
        mFreeTextView.setTextColor(selectedColor);
        mFreeView.setOnClickListener(v -> {
            EventReporter.report("editing_rotate", "click_aspect_ratio", "free");
            // Free unlocks the ratio and passes 0 as the ratio value; unlike the fixed ratios, it
            // clears hasChanged instead of setting it.
            mGestureCropImageView.setFixedRatio(false);
            mGestureCropImageView.setFixedAspsectRatio(0);

            resetAspectSelection();
            mFreeTextView.setTextColor(selectedColor);
            mFreeCropSizeView.setSelected(true);

            mWheelView.resetOffset();

            hideAspectPanel();

            hasChanged = false;
        });
        mOneOneView.setOnClickListener(v -> {
            EventReporter.report("editing_rotate", "click_aspect_ratio", "1:1");
            mGestureCropImageView.setFixedRatio(true);
            // Fixed ratios are passed as width over height: 1:1 is 1, 3:4 is .75f, 4:3 is 1.33f,
            // 9:16 is 0.56f and 16:9 is 1.77f.
            mGestureCropImageView.setFixedAspsectRatio(1.f);

            resetAspectSelection();
            mOneOneTextView.setTextColor(selectedColor);
            mOneOneCropSizeView.setSelected(true);

            mWheelView.resetOffset();

            hideAspectPanel();

            hasChanged = true;
        });
        mThreeFourView.setOnClickListener(v -> {
            EventReporter.report("editing_rotate", "click_aspect_ratio", "3:4");
            mGestureCropImageView.setFixedRatio(true);
            mGestureCropImageView.setFixedAspsectRatio(.75f);

            resetAspectSelection();
            mThreeFourTextView.setTextColor(selectedColor);
            mThreeFourCropSizeView.setSelected(true);

            mWheelView.resetOffset();

            hideAspectPanel();

            hasChanged = true;
        });
        mFourThreeView.setOnClickListener(v -> {
            EventReporter.report("editing_rotate", "click_aspect_ratio", "4:3");
            mGestureCropImageView.setFixedRatio(true);
            mGestureCropImageView.setFixedAspsectRatio(1.33f);

            resetAspectSelection();
            mFourThreeTextView.setTextColor(selectedColor);
            mFourThreeCropSizeView.setSelected(true);

            mWheelView.resetOffset();

            hideAspectPanel();

            hasChanged = true;
        });
        mNineSixteenView.setOnClickListener(v -> {
            EventReporter.report("editing_rotate", "click_aspect_ratio", "9:16");
            mGestureCropImageView.setFixedRatio(true);
            mGestureCropImageView.setFixedAspsectRatio(0.56f);

            resetAspectSelection();
            mNineSixteenTextView.setTextColor(selectedColor);
            mNineSixteenCropSizeView.setSelected(true);

            mWheelView.resetOffset();

            hideAspectPanel();

            hasChanged = true;
        });
        mSixteenNineView.setOnClickListener(v -> {
            EventReporter.report("editing_rotate", "click_aspect_ratio", "16:9");
            mGestureCropImageView.setFixedRatio(true);
            mGestureCropImageView.setFixedAspsectRatio(1.77f);

            resetAspectSelection();
            mSixteenNineTextView.setTextColor(selectedColor);
            mSixteenNineCropSizeView.setSelected(true);

            mWheelView.resetOffset();

            hideAspectPanel();

            hasChanged = true;
        });

        // A drag cancels the view's pending callbacks and enters rotate mode, then applies each
        // scroll delta as an incremental rotation. On release it leaves rotate mode and recentres
        // the crop inside the image.
        mWheelView.setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScrollStart() {
                slideRotated = true;
                mGestureCropImageView.cancelPendingCallbacks();
                mGestureCropImageView.setIsRotateMode(true);
            }

            @Override
            public void onScroll(float delta, float totalDistance) {
                mGestureCropImageView.postRotate(delta);
            }

            @Override
            public void onScrollEnd() {
                mGestureCropImageView.setIsRotateMode(false);
                mGestureCropImageView.centerCropInImage();
                hasChanged = true;
            }
        });

        // Without a bitmap, cancel fires during construction; a PublishSubject does not replay, so
        // only subscribers attached before this call see it.
        if (sourceBitmap != null) {
            mGestureCropImageView.setImageBitmap(sourceBitmap);
            showCropPanel();
        } else {
            cancelSubject.onNext(null);
        }
    }

    private void showCropPanel() {
        playCropAnimationWhenLaidOut(true, false);
    }

    /**
     * With crop true, the end callback crops and sends the result; with false it sends cancel.
     */
    private void animateCropPanel(boolean crop) {
        playCropAnimationWhenLaidOut(false, crop);
    }

    /**
     * Animates the crop view between its normal state and a zoom in which the crop rect is centred
     * in mCropLayout and fills it, while the bottom bar slides 160dp. transX and transY are the
     * crop rect centre's offset from the layout centre, and scale is the smaller of the two fit
     * ratios. For example, a 1080x1920 layout and a 540x540 rect centred at (540,600) give transX
     * 0, transY -360 and scale min(2, 3.56) = 2.
     */
    private void playCropAnimation(boolean show, boolean crop) {
        int offset = DensityUtils.dpToPx(activity, 160);
        RectF rect = mGestureCropImageView.getRelativeCropRect();
        // getWidth() / 2 is integer division, so an odd width rounds down before the float
        // subtraction.
        float transX = rect.centerX() - mCropLayout.getWidth() / 2;
        float transY = rect.centerY() - mCropLayout.getHeight() / 2;
        float scale = Math.min(mCropLayout.getWidth() / rect.width(), mCropLayout.getHeight() / rect.height());

        AnimatorSet animatorSet = new AnimatorSet();
        if (show) {
            animatorSet.play(ObjectAnimator.ofFloat(mBottomLayout, "translationY", offset, 0f))
                    .with(ObjectAnimator.ofFloat(mGestureCropImageView, View.TRANSLATION_X, -transX, 0f))
                    .with(ObjectAnimator.ofFloat(mGestureCropImageView, View.TRANSLATION_Y, -transY, 0f))
                    .with(ObjectAnimator.ofFloat(mGestureCropImageView, View.SCALE_X, scale, 1f))
                    .with(ObjectAnimator.ofFloat(mGestureCropImageView, View.SCALE_Y, scale, 1f));
        } else {
            // Putting the pivot at the crop rect centre keeps that centre fixed while scaling, so
            // the translation alone carries it to the layout centre.
            mGestureCropImageView.setShowCropBorder(false);
            mGestureCropImageView.setPivotX(rect.centerX());
            mGestureCropImageView.setPivotY(rect.centerY());
            animatorSet.play(ObjectAnimator.ofFloat(mBottomLayout, "translationY", 0f, offset))
                    .with(ObjectAnimator.ofFloat(mGestureCropImageView, View.TRANSLATION_X, 0f, -transX))
                    .with(ObjectAnimator.ofFloat(mGestureCropImageView, View.TRANSLATION_Y,  0f, -transY))
                    .with(ObjectAnimator.ofFloat(mGestureCropImageView, View.SCALE_X, 1f, scale))
                    .with(ObjectAnimator.ofFloat(mGestureCropImageView, View.SCALE_Y, 1f, scale));
        }
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After showing, hasChanged is cleared so only later edits count; after hiding,
                // the view either crops or emits cancel.
                animating = false;
                if (show) {
                    mGestureCropImageView.setVisibility(View.VISIBLE);
                    hasChanged = false;
                } else {
                    if (crop) {
                        Bitmap resultBitmap = null;
                        CropParams params = new CropParams();
                        mGestureCropImageView.saveState(params);
                        try {
                            // Crops sourceBitmap with the geometry saved into params; any
                            // exception is logged and leaves resultBitmap null for the emit below.
                            resultBitmap = BitmapCropper.cropBitmap(activity, sourceBitmap, params, false);
                        } catch (Exception e) {
                            Logger.e("CropScreen", Log.getStackTraceString(e));
                        }
                        resultSubject.onNext(resultBitmap);
                    } else {
                        cancelSubject.onNext(null);
                    }
                }
            }
        });
        animatorSet.start();
        // Set after start(); the end callback runs later, so it cannot clear the flag before this
        // line.
        animating = true;
    }

    /**
     * Showing waits for the next pre-draw, when mCropLayout and the crop rect have the laid-out
     * sizes the offsets need; hiding runs at once because the panel is already laid out.
     */
    private void playCropAnimationWhenLaidOut(boolean show, boolean crop) {
        if (show) {
            mCropLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so it runs only once; returning false skips that frame's draw,
                    // so the first frame shown is the animation's start state.
                    mCropLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    playCropAnimation(show, crop);
                    return false;
                }
            });
        } else {
            playCropAnimation(show, crop);
        }
    }

    private void resetAspectSelection() {
        mFreeCropSizeView.setSelected(false);
        mFreeTextView.setTextColor(unselectedColor);
        mOneOneCropSizeView.setSelected(false);
        mOneOneTextView.setTextColor(unselectedColor);
        mFourThreeCropSizeView.setSelected(false);
        mFourThreeTextView.setTextColor(unselectedColor);
        mThreeFourCropSizeView.setSelected(false);
        mThreeFourTextView.setTextColor(unselectedColor);
        mNineSixteenCropSizeView.setSelected(false);
        mNineSixteenTextView.setTextColor(unselectedColor);
        mSixteenNineCropSizeView.setSelected(false);
        mSixteenNineTextView.setTextColor(unselectedColor);
    }

    /**
     * Rotates back by the negative current angle before resetting the crop, so 30 degrees gets
     * postRotate(-30); the ratio selection and wheel are left unchanged.
     */
    private void resetCrop() {
        mGestureCropImageView.setFixedRatio(false);
        mGestureCropImageView.postRotate(-mGestureCropImageView.getCurrentAngle());
        mGestureCropImageView.resetCrop();
        hasChanged = false;
    }

    private void hideAspectPanel() {
        mAspectLayout.setVisibility(View.INVISIBLE);
        mWheelView.setVisibility(View.VISIBLE);
    }

    private void trackRotateEvents() {
        if (rotated) {
            EventReporter.report("editing_rotate", "click_rotate", "");
        }
        if (slideRotated) {
            EventReporter.report("editing_rotate", "slide_rotate", "");
        }

        // Sent on every Close and Apply; the cast fails if the activity is not an EditActivity2.
        EventReporter.report("editing_rotate", "from", ((EditActivity2)activity).source);
    }

    @Override
    public void release() {
        // Drops the references to the bitmap and activity so this screen no longer holds them.
        sourceBitmap = null;
        activity = null;
    }
}
