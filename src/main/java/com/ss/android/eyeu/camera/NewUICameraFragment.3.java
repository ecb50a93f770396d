package com.ss.android.eyeu.camera;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.bytedance.article.common.utility.ToastUtils2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.BaseFragment;
import com.ss.android.eyeu.camera.effect.EffectManager;
import com.ss.android.eyeu.camera.effect.ShapeParams;
import com.ss.android.eyeu.camera.effect.Sticker;
import com.ss.android.eyeu.camera.utils.Accelerometer;
import com.ss.android.eyeu.common.MediaConfig;
import com.ss.android.eyeu.common.download.FileDownloader;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.common.main.OnStickersLoadedListener;
import com.ss.android.eyeu.common.ui.AnimationHelper;
import com.ss.android.eyeu.dialog.ScorePopupWindow;
import com.ss.android.eyeu.event.EventLogger;
import com.ss.android.eyeu.event.EventReporter;
import com.ss.android.eyeu.gallery.GalleryActivity;
import com.ss.android.eyeu.util.ScreenUtils;
import com.ss.android.eyeu.view.AutoHorizontalCenterRecycleView;
import com.ss.android.eyeu.view.DoubleSeekBar;
import com.ss.android.eyeu.view.SpeedyScrollCenterLinearLayoutManager;
import java.util.ArrayList;
import java.util.List;
import permissions.dispatcher.RuntimePermissions;

/**
 * Camera screen fragment. Coordinates the mask, beauty and filter panels over a GL preview,
 * forwards beauty slider values to the renderer, and snaps control rotation to device orientation.
 * Owns a background camera HandlerThread that is started in onViewCreated.
 */
@RuntimePermissions
public class NewUICameraFragment extends BaseFragment implements EyeUApplication.SettingsListener, OnStickersLoadedListener {
    private static final String TAG = NewUICameraFragment.class.getSimpleName();

    private Handler mainHandler;
    StickerManager adapter;
    SpeedyScrollCenterLinearLayoutManager layoutManager;
    BeautySelector beautySelector;
    private List<String> stickerTags = new ArrayList<>();
    private boolean collageCaptured = false;
    private boolean beautyPanelShown = false;
    private boolean maskPanelShown = false;
    private boolean zoomPanelShown = false;
    private boolean filterGroupSelected = false;
    private int previewMode;
    private boolean firstClassifyPending = true;
    private int mPendingClassifyIndex = -1;
    private long captureTime;
    private float faceSlimIntensity = 0;
    private int deviceOrientation;
    long lastActionTime = -1;
    private ScorePopupWindow scorePopupWindow;
    private boolean pendingFlag;
    private EffectManager effectConfig;
    private boolean canPraise;
    private int classifyIndex;
    private int classifyInsertCount;
    boolean autoHideFeatureSelector = false;
    private boolean autoSaveEnabled;
    private int previewBaseWidth;
    private int galleryOffset;
    private AppSettings appSettings;
    private int cameraMode = 1;
    private int edgeItemMargin;

    @BindView(R.id.gl_surface)
    GLSurfaceView mGlSurfaceView;
    @BindView(R.id.iv_contrast)
    ImageView mContrast;

    @BindView(R.id.ll_filter_panel)
    View mFilterSelectorPanel;
    @BindView(R.id.ll_beauty_panel)
    View mBeautySelectorPanel;

    @BindView(R.id.ll_mask_panel)
    View mMaskSelectorPanel;
    @BindView(R.id.ll_pop_more)
    View mPopMore;
    @BindView(R.id.ll_setting)
    View mSettingRootView;
    @BindView(R.id.iv_more)
    ImageView mMore;
    @BindView(R.id.ll_mask_beauty)
    View maskBeautyContainer;
    @BindView(R.id.iv_beauty)
    ImageView mBeautyImageView;
    @BindView(R.id.rv_feature_selector)
    AutoHorizontalCenterRecycleView mFeatureRecycleView;
    @BindView(R.id.container_store)
    View mEffectContainer;

    @BindView(R.id.iv_bottom_shelter)
    ImageView mBottomShelter;
    @BindView(R.id.iv_top_shelter)
    ImageView mTopShelter;
    @BindView(R.id.iv_feature_indicator)
    ImageView mFeatureIndicatorPoint;
    @BindView(R.id.iv_close_sticker)
    ImageView mCloseSticker;
    @BindView(R.id.ll_recorder_time)
    View mRecorderContainer;
    @BindView(R.id.iv_recorder_indicator)
    ImageView mRecorderIndicator;
    @BindView(R.id.tv_recorder_time)
    TextView mRecorderTimeText;

    @BindView(R.id.ll_flash)
    View mFlashRootView;
    @BindView(R.id.iv_reverse)
    ImageView mReverse;
    @BindView(R.id.iv_count_down)
    ImageView mCountDownImage;
    @BindView(R.id.ll_scan_qr_code)
    View mScanQrCodeView;
    @BindView(R.id.intensity_seek_bar)
    DoubleSeekBar mIntensitySeekBar;
    @BindView(R.id.iv_reset)
    ImageView mReset;
    @BindView(R.id.recordButton)
    RecordButton mRecordButton;
    @BindDimen(R.dimen.camera_fragment_recorder_button_size)
    int mRecordButtonInPx;
    @BindView(R.id.iv_mask)
    ImageView mMaskImageView;

    @BindView(R.id.rv_classify)
    AutoHorizontalCenterRecycleView mStickerClassifyRecycleView;

    @BindView(R.id.switch_auto_save)
    SwitchCompat mAutoSaveSwitch;

    private int cameraWidth;

    /**
     * Only opens while the beauty panel is hidden. The slide-in and mode recolor run only when the
     * panel was INVISIBLE, so calling again while it is open just re-runs the delayed scroll.
     * restoreSelection chooses between returning to the pending category and the first-open
     * behaviour.
     */
    private void setMaskPanelVisible(boolean restoreSelection) {
        if (mBeautySelectorPanel.getVisibility() != View.VISIBLE) {
            maskPanelShown = true;
            if (mMaskSelectorPanel.getVisibility() == View.INVISIBLE) {
                AnimationHelper.fadeOut(maskBeautyContainer, true);
                AnimationHelper.fadeOut(mFeatureRecycleView, true);
                AnimationHelper.fadeOut(mFeatureIndicatorPoint, true);

                mMaskSelectorPanel.setVisibility(View.VISIBLE);
                mMaskSelectorPanel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up));
                applyCameraMode(cameraMode != 2 ? previewMode : 2);
                mCloseSticker.setVisibility(View.VISIBLE);
                mCloseSticker.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up));
            }
            // Disabled while stickers are browsed so touches on the panel cannot fire the shutter.
            // The global layout listener below keeps this in sync with visibility.
            mRecordButton.setTouchEnabled(false);

            // The 400 ms delay lets the slide-in animation and list layout finish before
            // scrolling. maskPanelShown is checked again because the panel may have closed in the
            // meantime.
            mStickerClassifyRecycleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (maskPanelShown) {
                        if (restoreSelection) {
                            // When the pending index equals classifyInsertCount there is no
                            // separate selection to restore, so the list just snaps to its nearest
                            // item.
                            if (mPendingClassifyIndex != classifyInsertCount) {
                                mStickerClassifyRecycleView.scrollToPositionCentered(mPendingClassifyIndex);
                            } else {
                                mStickerClassifyRecycleView.snapToCenter();
                            }
                        } else if (firstClassifyPending && stickerTags.size() > 0 && MediaConfig.stickerCategories[0].equals(stickerTags.get(0))) {
                            mStickerClassifyRecycleView.scrollToPositionCentered(1);
                            applyFilterIndex(classifyIndex);
                            firstClassifyPending = false;
                        } else {
                            mStickerClassifyRecycleView.snapToCenter();
                        }
                    }
                }
            }, 400);
        }
    }

    /**
     * Always hides the close button, clears the shown flag and re-enables the record button, even
     * when the panel was already hidden. Only a visible panel animates out and clears the active
     * sticker by applying an empty Sticker.
     */
    private void hideMaskPanel() {
        mCloseSticker.setVisibility(View.GONE);
        maskPanelShown = false;
        if (mMaskSelectorPanel.getVisibility() == View.VISIBLE) {
            AnimationHelper.animateIn(maskBeautyContainer);
            AnimationHelper.animateIn(mFeatureRecycleView);
            AnimationHelper.animateIn(mFeatureIndicatorPoint);

            mMaskSelectorPanel.setVisibility(View.INVISIBLE);
            mMaskSelectorPanel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_down));
            applyCameraMode(cameraMode != 2 ? previewMode : 2);
            applySticker(new Sticker());
        }
        mRecordButton.setTouchEnabled(true);
        if (autoHideFeatureSelector) {
            hideFeatureSelector();
        }
    }

    /**
     * The three panels are mutually exclusive: any open mask or filter panel is closed first so
     * their fade-in animations do not fight this fade-out.
     */
    private void showBeautyPanel() {
        if (maskPanelShown) {
            hideMaskPanel();
        }

        if (filterGroupSelected) {
            hideFilterPanel();
        }

        beautyPanelShown = true;
        AnimationHelper.fadeOut(maskBeautyContainer, true);
        AnimationHelper.fadeOut(mFeatureRecycleView, true);
        AnimationHelper.fadeOut(mFeatureIndicatorPoint, true);
        AnimationHelper.fadeOut(mEffectContainer, true);
        AnimationHelper.fadeOut(mRecordButton, true);

        mBeautySelectorPanel.setVisibility(View.VISIBLE);
        mBeautySelectorPanel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up));
        mReset.setVisibility(View.VISIBLE);
        mReset.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up));
        EventReporter.report("camera_reset_show");
    }

    private void hideBeautyPanel() {
        beautyPanelShown = false;
        // The visibility check keeps a second hide from replaying the animations. The flag is
        // still cleared unconditionally.
        if (mBeautySelectorPanel.getVisibility() == View.VISIBLE) {
            AnimationHelper.animateIn(maskBeautyContainer);
            AnimationHelper.animateIn(mFeatureRecycleView);
            AnimationHelper.animateIn(mFeatureIndicatorPoint);
            AnimationHelper.animateIn(mEffectContainer);
            AnimationHelper.animateIn(mRecordButton);

            mBeautySelectorPanel.setVisibility(View.INVISIBLE);
            mBeautySelectorPanel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_down));
            if (mReset.getVisibility() == View.VISIBLE) {
                mReset.setVisibility(View.INVISIBLE);
                mReset.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_down));
            }
        }

        if (autoHideFeatureSelector) {
            hideFeatureSelector();
        }
    }

    /**
     * Closes the other panels first, as showBeautyPanel does, so only one panel is ever up at a
     * time.
     */
    private void showFilterPanel() {
        if (maskPanelShown) {
            hideMaskPanel();
        }

        if (beautyPanelShown) {
            hideBeautyPanel();
        }

        filterGroupSelected = true;
        AnimationHelper.fadeOut(maskBeautyContainer, true);
        AnimationHelper.fadeOut(mFeatureRecycleView, true);
        AnimationHelper.fadeOut(mFeatureIndicatorPoint, true);
        AnimationHelper.fadeOut(mEffectContainer, true);
        AnimationHelper.fadeOut(mRecordButton, true);

        mFilterSelectorPanel.setVisibility(View.VISIBLE);
        mFilterSelectorPanel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up));
    }

    private void hideFilterPanel() {
        filterGroupSelected = false;
        if (mFilterSelectorPanel.getVisibility() == View.VISIBLE) {
            AnimationHelper.animateIn(maskBeautyContainer);
            AnimationHelper.animateIn(mFeatureRecycleView);
            AnimationHelper.animateIn(mFeatureIndicatorPoint);
            AnimationHelper.animateIn(mEffectContainer);
            AnimationHelper.animateIn(mRecordButton);

            mFilterSelectorPanel.setVisibility(View.INVISIBLE);
            mFilterSelectorPanel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_down));
        }

        if (autoHideFeatureSelector) {
            hideFeatureSelector();
        }
    }

    private void showPopMore() {
        mPopMore.setVisibility(View.VISIBLE);
        mPopMore.invalidate();
    }

    private void hidePopMore() {
        mPopMore.setVisibility(View.GONE);
    }

    private void applyCameraMode(int mode) {
        // Modes 0 and 3 draw over a dark preview and get a white stroke. Other modes use a light
        // gray while the sticker panel is open in camera mode 1, and dark gray otherwise.
        if (mode == 0 || mode == 3) {
            mRecordButton.setStrokeColor(Color.WHITE, true);
        } else {
            boolean selected = maskPanelShown && cameraMode == 1;
            mRecordButton.setStrokeColor(selected ? Color.parseColor("#e6e6e6") : Color.parseColor("#4c4c4c"), false);
        }
    }

    /**
     * Opening the gallery counts as reading the media, so the unread count is logged before it is
     * reset to 0.
     */
    @OnClick(R.id.ll_gallery)
    void onGalleryBtnClick() {
        hidePopMore();
        hideBeautyPanel();

        EventLogger.logEvent("camera_click_album_button", "red_point_number", appSettings.getUnreadMediaNumber());

        startActivity(new Intent(getContext(), GalleryActivity.class));
        appSettings.setUnreadMediaNumber(0);
        canPraise = true;

        clearCollageSelection();
    }

    private void applyCameraMode2(int mode) {
        adapter.setIconStyle(mode);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent; ButterKnife binding must happen before any bound view is
        // touched in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_camera_new_ui, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Derived widths come from the screen measure. For example, with a screen measure of 1080
        // and a 200 px button, edgeItemMargin is 540 and cameraWidth is 440.
        previewBaseWidth = ToastUtils2.getScreenWidth(getContext());
        galleryOffset = ToastUtils2.getScreenHeight(getContext()) + ScreenUtils.getNavigationBarSize(getContext()).y;
        edgeItemMargin = ToastUtils2.getScreenWidth(getContext()) / 2;
        cameraWidth = ToastUtils2.getScreenWidth(getContext()) / 2 - mRecordButtonInPx / 2;

        // Camera work runs on its own looper thread so it stays off the main thread. The thread
        // has to exist before cameraHandler is created from its looper.
        cameraThread = new HandlerThread(TAG);
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
        cloudDownloader = FileDownloader.getInstance();
        mainHandler = new Handler();
        appSettings = AppSettings.getInstance();
        appSettings.setListener(this);

        updateChangeFaceVisibility();

        EyeUApplication.getInstance().addSettingsListener(this);

        effectConfig = new EffectManager(
                EffectManager.getCurrentBeauty(),
                new ShapeParams(),
                new Sticker(),
                EffectManager.createEffect());

        // Settings and effect state must be loaded before the renderer is built and before the
        // listeners below read fields such as autoSaveEnabled and cameraMode.
        loadSettings();
        restoreEffectState();
        updateCountDownTimer(mSavedAspectMode);

        accelerometer = new Accelerometer(getContext().getApplicationContext());

        cameraController = new CameraRenderer(getContext().getApplicationContext(), rendererListener, mGlSurfaceView);
        cameraController.setResumeTime(captureTime);

        mReverse.setOnClickListener(clickListener);
        mMore.setOnClickListener(clickListener);
        mCountDownImage.setOnClickListener(clickListener);
        mFlashRootView.setOnClickListener(clickListener);
        mSettingRootView.setOnClickListener(clickListener);

        mScanQrCodeView.setOnClickListener(clickListener);
        mTopShelter.setOnClickListener(clickListener);
        mBottomShelter.setOnClickListener(clickListener);

        mAutoSaveSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            autoSaveEnabled = isChecked;
            if (cameraController != null) {
                cameraController.setMirror(autoSaveEnabled);
            }
            EventReporter.report("camera_auto_save", "mode", autoSaveEnabled ? "on" : "off");
        });
        // Setting the checked state fires the listener above, which pushes the restored value to
        // the renderer and also reports a camera_auto_save event.
        mAutoSaveSwitch.setChecked(autoSaveEnabled);

        GestureDetector gestureListener = new GestureDetector(getContext(), popGestureListener);
        mGlSurfaceView.setOnTouchListener((v, event) -> gestureListener.onTouchEvent(event));
        mGlSurfaceView.setKeepScreenOn(true);

        // Held down on panel so that this scroll events doesn't get propagated to camera feed.
        mMaskSelectorPanel.setOnTouchListener((v, event) -> true);
        mBeautySelectorPanel.setOnTouchListener((v, event) -> true);

        mContrast.setOnTouchListener(contrastTouchListener);

        mBeautyImageView.setTag(pendingScene);

        mRecordButton.setCallback(new RecordButton.RecordButtonListener() {
            @Override
            public void onClick() {
                hidePopMore();
            }

            @Override
            public void onTap() {
                playShutterAndCapture();
            }

            @Override
            public void onRecordStart() {
                hidePopMore();
                if (cameraMode == 0) {
                    onPhotoTaken();
                } else if (cameraMode == 2) {
                    startGifRecording();
                }

                mainHandler.removeCallbacks(recordTimerTask);
                mainHandler.post(recordTimerTask);

                mRecorderContainer.setVisibility(View.VISIBLE);
                mRecorderIndicator.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.recording_anim));
                mRecorderTimeText.setTextColor(previewMode == 0 || previewMode == 3 ? Color.WHITE : Color.BLACK);
                mRecorderTimeText.setShadowLayer(previewMode == 0 || previewMode == 3 ? 8 : 0, 0, 0, Color.parseColor("#4d000000"));
                setControlsState(previewMode, false, false);
            }

            @Override
            public void onRecordEnd() {
                if (cameraMode == 0) {
                    finishVideoRecording();
                } else if (cameraMode == 2) {
                    stopGifRecording();
                }

                mRecorderContainer.setVisibility(View.INVISIBLE);
                mRecorderIndicator.clearAnimation();
                setControlsState(previewMode, true, false);
            }
        });

        loadTask = new BitmapLoadTask(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        classifyIndex = 0;
        classifyInsertCount = 0;

        initFeatureRecycleView();
        initMaskRecycleView();
        initStickerClassifyRecycleView();
        initFilterPager();
        initBeautyRecycleView();

        orientationListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {
            private final int DIS_MAX = 10;
            private long rotateTime = -1;

            @Override
            public void onOrientationChanged(int orientation) {
                // The sticker GIF mode and preview mode 2 keep a fixed layout, so orientation is
                // ignored entirely there.
                if (previewMode == 2 || cameraMode == 2) {
                    return;
                }
                // Snap the sensor angle to a right angle; readings between them give -1.
                int rotateAngle = -1;
                // Each branch accepts readings strictly within DIS_MAX (10) degrees of a right
                // angle. For example, 85 maps to 270 and 95 maps to 270, while 100 maps to
                // nothing. The 90 and 270 readings are swapped so controls counter-rotate against
                // the device tilt.
                if (orientation > 360 - DIS_MAX || orientation < 0 + DIS_MAX) {
                    rotateAngle = 0;
                } else if (orientation > 90 - DIS_MAX && orientation < 90 + DIS_MAX) {
                    rotateAngle = 270;
                } else if (orientation > 180 - DIS_MAX && orientation < 180 + DIS_MAX) {
                    rotateAngle = 180;
                } else if (orientation > 270 - DIS_MAX && orientation < 270 + DIS_MAX) {
                    rotateAngle = 90;
                }

                // rotateTime restarts only when the snapped angle changes. Readings that fall
                // between right angles leave both deviceOrientation and the timer untouched.
                if (rotateAngle != -1 && deviceOrientation != rotateAngle) {
                    deviceOrientation = rotateAngle;
                    rotateTime = System.currentTimeMillis();
                }

                // The 100 ms gate debounces rotation so brief wobbles through a corner do not spin
                // the mask items and controls. Comparing against the adapter's angle stops a
                // rotation from being reapplied once the items already match.
                if (rotateAngle != -1 && rotateAngle != adapter.getRotationAngle()) {
                    // A first snapped reading sets rotateTime in the same call, so its elapsed
                    // time is about 0 and nothing rotates until a later callback more than 100 ms
                    // on.
                    if (System.currentTimeMillis() - rotateTime > 100) {
                        rotateVisibleMaskItems(rotateAngle);
                        rotateControls(rotateAngle, true);
                    }
                }
            }
        };

        mIntensitySeekBar.setOnSeekProgressListener(new DoubleSeekBar.ProgressChangeListener() {
            @Override
            public void onProgressChanged(int currentPoint, boolean isFromUser) {
                // Slider positions are treated as 0..100 and mapped to 0..1; for example, 35
                // becomes 0.35. Index 6 negates the value, so the nose-length call receives 0..-1.
                // Any index outside 0..6 applies nothing, but a user drag is still reported.
                if (beautySelector.getSelectedIndex() == 0) {
                    setSmoothLevel(currentPoint / 100F);
                } else if (beautySelector.getSelectedIndex() == 1) {
                    applySmoothness(currentPoint / 100F);
                } else if (beautySelector.getSelectedIndex() == 2) {
                    applyWhiten(currentPoint / 100F);
                } else if (beautySelector.getSelectedIndex() == 3) {
                    applyContrast(currentPoint / 100F);
                } else if (beautySelector.getSelectedIndex() == 4) {
                    setEyeCornerLevel(currentPoint / 100F);
                } else if (beautySelector.getSelectedIndex() == 5) {
                    setNoseNarrowLevel(currentPoint / 100F);
                } else if (beautySelector.getSelectedIndex() == 6) {
                    setNoseLongLevel(-currentPoint / 100F);
                }
                // Only user drags count as usage; programmatic resets of the bar must not be
                // reported.
                if (isFromUser) {
                    reportBeautyUsage();
                }
            }
        });

        cameraController.setFaceListenerEnabled(true);
        // Runs once after the first layout pass, when item widths are known, to center the
        // restored feature and category; it then removes itself.
        mFeatureRecycleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mFeatureRecycleView.scrollToPositionCentered(mLastFeatureIndex);
                scrollClassifyToPosition(classifyIndex);
                mFeatureRecycleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // This listener stays registered for the life of the view, so record-button touch is
        // recomputed on every layout pass.
        mMaskSelectorPanel.getViewTreeObserver().addOnGlobalLayoutListener(() -> mRecordButton.setTouchEnabled(mMaskSelectorPanel.getVisibility() != View.VISIBLE));

        // Camera modes 0 and 1 use the preview mode's beauty level, and mode 2 forces level 2. Any
        // other mode applies nothing here.
        if (cameraMode == 0) {
            applyBeautyLevel(previewMode);
        } else if (cameraMode == 1) {
            applyBeautyLevel(previewMode);
        } else if (cameraMode == 2) {
            applyBeautyLevel(2);
        }

        // A non-negative policy opens the sticker panel after 2 s, and the delayed task is dropped
        // if the activity is finishing. A policy below -9 opens the beauty panel instead; values
        // from -9 to -1 open neither.
        if (appSettings.getStickerShowPolicy() >= 0) {
            mMaskImageView.postDelayed(() -> {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    setMaskPanelVisible(false);
                }
            }, 2000L);
        } else if (appSettings.getStickerShowPolicy() < -9) {
            showBeautyPanel();
        }

        if (mMaskSelectorPanel.getVisibility() == View.VISIBLE) {
            mStickerClassifyRecycleView.snapToCenter();
        }

        restoreAspectRatio();
        applyCollageSelection2();
    }

    /**
     * Falls back to "camera_shoot" when there are no navigation params or no "from" key.
     */
    private String getFromSource() {
        return navigateParam != null && navigateParam.containsKey("from") ? navigateParam.getString("from") : "camera_shoot";
    }

    /**
     * Pads the first and last items by half the screen measure so the end items can scroll to the
     * center. Inner items get only a left gap. With a single item, both edge paddings apply.
     */
    public class ClassifyItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.left = edgeItemMargin;
            } else {
                outRect.left = mClassifyTextItemMargin;
            }
            final int count = parent.getAdapter().getItemCount() - 1;
            if (position == count) {
                outRect.right = edgeItemMargin;
            } else {
                outRect.right = 0;
            }
        }
    }
}
