package com.ss.android.eyeu.camera;
import android.content.Intent;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.BindView;
import butterknife.OnClick;
import com.bytedance.article.common.utility.Logger;
import com.bytedance.article.common.utility.ToastUtils2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.BaseFragment;
import com.ss.android.eyeu.camera.effect.Sticker;
import com.ss.android.eyeu.camera.utils.Accelerometer;
import com.ss.android.eyeu.collage.view.CollageTipView;
import com.ss.android.eyeu.common.CollageComposer;
import com.ss.android.eyeu.common.download.FileDownloader;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.common.main.OnStickersLoadedListener;
import com.ss.android.eyeu.common.ui.AnimationHelper;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.AspectRatioLabels;
import com.ss.android.eyeu.effectStore.EffectStoreActivity;
import com.ss.android.eyeu.event.EventLogger;
import com.ss.android.eyeu.event.EventReporter;
import com.ss.android.eyeu.faceChange.cover.FaceChangeCoverActivity;
import com.ss.android.eyeu.view.FrontCollageImageView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class NewUICameraFragment extends BaseFragment implements
        EyeUApplication.SettingsListener,
        OnStickersLoadedListener{

    private static final String TAG = NewUICameraFragment.class.getSimpleName();

    @BindView(R.id.gl_surface) GLSurfaceView mGlSurfaceView;

    @BindView(R.id.preview_9_16) ImageView mPreview_9_16;
    @BindView(R.id.preview_3_4) ImageView mPreview_3_4;
    @BindView(R.id.preview_1_1) ImageView mPreview_1_1;

    @BindView(R.id.collage_3_4_4) FrontCollageImageView mCollage_3_4_4;
    @BindView(R.id.collage_3_4_2) FrontCollageImageView mCollage_3_4_2;
    @BindView(R.id.collage_3_4_2_1) FrontCollageImageView mCollage_3_4_2_1;
    @BindView(R.id.collage_1_1_2_1) FrontCollageImageView mCollage_1_1_2_1;
    @BindView(R.id.collage_1_1_4) FrontCollageImageView mCollage_1_1_4;
    @BindView(R.id.collage_1_1_2) FrontCollageImageView mCollage_1_1_2;
    @BindView(R.id.collage_9_16_4) FrontCollageImageView mCollage_9_16_4;
    @BindView(R.id.collage_9_16_2) FrontCollageImageView mCollage_9_16_2;
    FrontCollageImageView collageImageView;
    FrontCollageImageView previousCollage = null;

    @BindView(R.id.recordButton)RecordButton mRecordButton;
    @BindView(R.id.count_down_text)TextView mCountDownText;

    @BindView(R.id.ll_pop_more) View mPopMore;

    @BindView(R.id.collageTipView)CollageTipView mCollageTipView;
    @BindView(R.id.photo_mode_control)HorizontalScrollView mPhotoModeControl;
    @BindView(R.id.front_collage)LinearLayout mFrontCollageControl;

    @BindView(R.id.ll_beauty_panel)View mBeautySelectorPanel;
    @BindView(R.id.ll_mask_panel)View mMaskSelectorPanel;
    @BindView(R.id.ll_filter_panel)View mFilterSelectorPanel;

    @BindView(R.id.iv_contrast)ImageView mContrast;
    @BindView(R.id.iv_mask_red_point) ImageView mMaskRedPointImageView;
    @BindView(R.id.iv_beauty_mask_new) ImageView mMaskNewBeautyImageView;
    @BindView(R.id.iv_face_change) ImageView mChangeFace;

    @BindView(R.id.tv_filter) TextView mFilterText;
    @BindView(R.id.tv_text_tips) TextView mTipsTextView;

    private HashMap<String, List<Sticker>> stickersByTag = new HashMap<>();

    private List<String> stickerNames = new ArrayList<>();
    private List<String> stickerTags = new ArrayList<>();

    private boolean collageCaptured = false;
    private CameraRenderer cameraController = null;

    private Accelerometer accelerometer = null;

    private boolean beautyPanelShown = false;
    private boolean maskPanelShown = false;
    private boolean beautyPanelShown2 = false;

    private boolean filterPanelShown = false;

    private AppSettings appSettings;
    private float faceSlimLevel = 0.5f;
    private float contrastIntensity = 0.0f;
    private FileDownloader cloudDownloader = null;

    private int cameraWidth;
    private int previewBaseWidth;
    private int galleryOffset;
    // padding before the first and after the last classify item
    private int classifyEdgeMargin;
    private int classifyIndex;
    private int classifyInsertCount;
    ClassifyAdapter adapter;
    private int cameraMode = 1;
    private int previewMode = 0;
    private CountdownHelper countDownTimer = null;
    private boolean isCollageMode = false;
    private CollageComposer collageBuilder = null;
    private int collageType = -1;

    /**
     * Pads the classify strip so the first item starts at classifyEdgeMargin and the last ends at
     * it; every other item is separated only by a left gap of mClassifyTextItemMargin, so
     * neighbours never get a double margin.
     */
    public class ClassifyItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.left = classifyEdgeMargin;
            } else {
                outRect.left = mClassifyTextItemMargin;
            }
            // Compared against the adapter's count on every layout pass, so an item appended later
            // stops getting the edge margin once it is no longer last.
            if (position == parent.getAdapter().getItemCount() - 1) {
                outRect.right = classifyEdgeMargin;
            } else {
                outRect.right = 0;
            }
        }
    }

    /**
     * Gesture handling for the preview surface: a double tap switches camera, and a single tap
     * closes the first open panel in a fixed priority order before it is ever treated as a focus
     * tap.
     */
    private GestureDetector.OnGestureListener popGestureListener = new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown is what lets the detector go on to report taps and double
            // taps for this gesture.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            switchCamera();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The order matters: only the topmost open panel is closed per tap, and focus is shown
            // only when none of the four panels is visible.
            if(mPopMore.getVisibility() == View.VISIBLE)
                hidePopMore();
            else if(mMaskSelectorPanel.getVisibility() == View.VISIBLE)
                hideMaskPanel();
            else if(mBeautySelectorPanel.getVisibility() == View.VISIBLE) {
                hideBeautyPanel();
                EventReporter.onEvent("camera_touch_screen");
            }
            else if(mFilterSelectorPanel.getVisibility() == View.VISIBLE)
                hideFilterPanel();
            else
                showFocusIndicator(e.getRawX(), e.getRawY());
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    /**
     * Press-and-hold comparison: the effect is disabled while the finger is down and restored on
     * release or cancel; consuming every event keeps the UP/CANCEL delivered to this listener.
     */
    private View.OnTouchListener contrastTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (cameraController != null)
                    cameraController.disableEffect();
                ViewCompat.animate(mContrast).scaleX(0.9f).scaleY(0.9f).setDuration(50).start();
            }

            else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (cameraController != null) {
                    cameraController.enableEffect();
                    // The filter change is queued onto the GL thread after a 100 ms delay instead
                    // of being called here, so the renderer state is touched only from its own
                    // thread.
                    mGlSurfaceView.postDelayed(() -> mGlSurfaceView.queueEvent(() -> cameraController.notifyFilterChange()), 100L);
                    EventReporter.onEvent("camera_click_original");

                }
                ViewCompat.animate(mContrast).scaleX(1.0f).scaleY(1.0f).setDuration(50).start();
            }
            return true;
        }
    };

    private int mBeautySelectedIndex;
    /**
     * Lets a fling past either end of the classify strip move to the neighbouring page; a fling
     * anywhere in the middle does nothing here.
     */
    private GestureDetector.OnGestureListener pageFlingListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // The first event can be null when the detector did not see the down event, so the
            // fling is ignored.
            if (event1 == null || event2 == null)
                return false;
            // A rightward drag of more than 20 px on the first item goes to the previous page; the
            // velocity check only requires a nonzero horizontal speed.
            if (classifyIndex == 0 && event2.getX() - event1.getX() > 20 && Math.abs(velocityX) > 0) {
                scrollToPage(classifyInsertCount - 1);
            }
            // A leftward drag of more than 20 px on the last item goes to the next page.
            if (classifyIndex == adapter.getItemCount() - 1 && event1.getX() - event2.getX() > 20 && Math.abs(velocityX) > 0){
                scrollToPage(classifyInsertCount + 1);
            }
            return false;
        }
    };

    private OrientationEventListener orientationListener = null;
    private Bundle navigateParam = null;
    private int lastOrientation = -1;
    private Handler mainHandler;
    private int mPendingClassifyIndex = -1;
    private boolean isFirstResume = true;
    private boolean isPaused = false;

    /**
     * Mode 0 has no countdown; mode 2 counts 7 and any other nonzero mode counts 3. The helper is
     * created once and reused afterwards.
     */
    private void updateCountDownTimer(int cameraMode) {
        setRecordUi(cameraMode, previewMode);
        if (cameraMode != 0) {
            if (countDownTimer == null)
                countDownTimer = new CountdownHelper(cameraMode == 2 ? 7 : 3, mCountDownText);
            else
                countDownTimer.setCount(cameraMode == 2 ? 7 : 3);
            mRecordButton.setCountDownTimer(countDownTimer);
        } else{
            mRecordButton.setCountDownTimer(null);
        }
    }

    private void updateChangeFaceVisibility(){
        try {
            boolean visible = appSettings.getFaceSwapEnable() != 0;
            // Visibility is posted to the view so it is applied on the UI thread.
            mChangeFace.post(() -> mChangeFace.setVisibility(visible ? View.VISIBLE : View.GONE));

            if(visible){
                EventReporter.onEvent("camera_change_button_shown");
            }

            // 首次出现提示
            if (visible && appSettings.getFaceSwapOperationShowed() == 0) {
                mainHandler.postDelayed(() -> {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        showChangeFaceHint();
                    }
                }, 1000);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private boolean canPraise = false;

    long lastBackPressTime = -1;
    BackgroundTask backgroundTask = null;

    private Runnable hideFilterTextRunnable = new Runnable() {
        @Override
        public void run() {
            AnimationHelper.setVisibleAnimated(mFilterText, false);
        }
    };

    long recordStartTime = -1L;
    long recordStopTime = -1L;
    boolean frameReady = false;
    boolean frameConsumed = false;
    Object frameLock = new Object();
    private Runnable deferredTaskRunnable = () -> runDeferredTask();
    private String lastSelectedKey = "";
    boolean photoTaken = false;
    boolean videoRecorded = false;
    boolean saving = false;
    boolean pausedByUser = false;
    boolean surfaceCreated = false;
    boolean cameraOpened = false;
    boolean effectLoaded = false;

    private Runnable hideTipsRunnable = new Runnable() {
        @Override
        public void run() {
            mTipsTextView.setVisibility(View.GONE);
        }
    };

    //<editor-fold desc="拼图相关">
    private void releaseCollageTip(){
        if(collageBuilder != null){
            collageBuilder.clear();
            collageBuilder = null;
        }
        if(mCollageTipView != null){
            mCollageTipView.resetSelection();
        }
    }

    /**
     * Aspect ratio buttons: 9:16 is previewMode 0, 3:4 is 1 and 1:1 is 2. Any collage selection is
     * cleared first.
     */
    @OnClick({R.id.preview_9_16, R.id.preview_3_4, R.id.preview_1_1})
    public void onChangePreviewClick(View v) {
        hidePopMore();
        int oldPreviewMode = previewMode;
        switch (v.getId()) {
            case R.id.preview_9_16:
                previewMode = 0;
                break;
            case R.id.preview_3_4:
                previewMode = 1;
                break;
            case R.id.preview_1_1:
                previewMode = 2;
                break;
            default:
                break;
        }
        clearCollageSelection();
        Logger.e(TAG, "onChangePreviewClick, cameraMode = " + cameraMode+
                ", previewModeSize = " + previewMode);
        // In camera mode 1 the selected collage view is forgotten so a later collage click starts
        // fresh.
        if(cameraMode == 1){
            collageImageView = null;
        }
        highlightPreview(previewMode);
        // The preview only animates when the ratio actually changed; a repeat click just
        // re-highlights.
        if(oldPreviewMode != previewMode)
            animateToPreviewMode(previewMode);
        EventLogger.onEvent("camera_change_aspect_ratio", "aspect_ratio", AspectRatioLabels.ratioName(previewMode));
    }

    @OnClick({R.id.collage_3_4_4, R.id.collage_3_4_2, R.id.collage_3_4_2_1,
              R.id.collage_1_1_4, R.id.collage_1_1_2, R.id.collage_1_1_2_1,
              R.id.collage_9_16_4, R.id.collage_9_16_2})
    public void onFrontCollageClick(View v){
        hidePopMore();
        // The previous selection is remembered so applyCollageSelection can skip the animation
        // when the aspect ratio stays the same.
        previousCollage = collageImageView;
        switch (v.getId()){
            case R.id.collage_3_4_4:
                collageImageView = mCollage_3_4_4;
                break;
            case R.id.collage_3_4_2:
                collageImageView = mCollage_3_4_2;
                break;
            case R.id.collage_3_4_2_1:
                collageImageView = mCollage_3_4_2_1;
                break;
            case R.id.collage_1_1_4:
                collageImageView = mCollage_1_1_4;
                break;
            case R.id.collage_1_1_2:
                collageImageView = mCollage_1_1_2;
                break;
            case R.id.collage_1_1_2_1:
                collageImageView = mCollage_1_1_2_1;
                break;
            case R.id.collage_9_16_4:
                collageImageView = mCollage_9_16_4;
                break;
            case R.id.collage_9_16_2:
                collageImageView = mCollage_9_16_2;
                break;
        }
        applyCollageSelection();
        EventLogger.onEvent("camera_change_aspect_ratio", "aspect_ratio", AspectRatioLabels.sizeRatioName(collageType));

    }

    private void applyCollageSelection(){
        // Re-clicking the current collage layout does nothing, because its type already equals
        // collageType.
        if(collageImageView != null && collageType != collageImageView.getCollageType()){
            collageType = collageImageView.getCollageType();
            highlightCollage(collageType);
            int photoCount = collageImageView.getPhotoCount();
            boolean shouldMirror = collageImageView.isMirrored();
            // A collage drives the preview ratio through its photo type, overriding the ratio
            // chosen with the preview buttons.
            previewMode = collageImageView.getPhotoType();
            boolean needAnimate = previousCollage == null || previousCollage.getPhotoType() != previewMode;
            if(needAnimate)
                animateToPreviewMode(previewMode);
            releaseCollageTip();
            isCollageMode = true;
            collageBuilder = new CollageComposer(previewMode, photoCount, shouldMirror, getActivity());
            // Grid shape of the tip: more than two photos gives 2x2, two mirrored photos give 1
            // row by 2 columns, and two unmirrored photos give 2 rows by 1 column.
            int rowCount = photoCount > 2 || !shouldMirror ? 2 : 1;
            int columnCount = photoCount > 2 || shouldMirror ? 2 : 1;
            mCollageTipView.setParams(previewMode, columnCount, rowCount);
            showCollageTip();
            refreshCollageLayout();
        }
    }

    public void showCollageTip(){
        mCollageTipView.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        mCollageTipView.startAnimation(alphaAnimation);

        // The scale grows from the view's centre with an overshoot; it is started right after the
        // alpha animation.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        mCollageTipView.startAnimation(scaleAnimation);
    }

    /**
     * Does nothing unless a collage view is selected. collageType -1 matches no case in
     * highlightCollage, so every option is dimmed.
     */
    private void clearCollageSelection(){
        if(collageImageView != null){
            collageType = -1;
            highlightCollage(collageType);
            if(isCollageMode)
                releaseCollageTip();
            refreshCollageLayout();
            mCollageTipView.setVisibility(View.GONE);
            isCollageMode = false;
            previousCollage = null;
        }
    }
    private void hideFrontCollageControl(){
        mFrontCollageControl.setVisibility(View.GONE);
    }

    private void showFrontCollageControl(){
        mFrontCollageControl.setVisibility(View.VISIBLE);
    }

    private void hidePhotoModeControl(){
        mPhotoModeControl.setVisibility(View.GONE);
    }

    private void showPhotoModeControl(){
        mPhotoModeControl.setVisibility(View.VISIBLE);
    }

    /**
     * Every ratio and collage option is dimmed to 0.35 alpha, then only the one matching
     * collageType (0 to 7, in the order of the switch) is restored to full opacity.
     */
    private void highlightCollage(int collageType){
        mPreview_1_1.setAlpha(0.35f);
        mPreview_3_4.setAlpha(0.35f);
        mPreview_9_16.setAlpha(0.35f);
        mCollage_3_4_4.setAlpha(0.35f);
        mCollage_3_4_2.setAlpha(0.35f);
        mCollage_3_4_2_1.setAlpha(0.35f);
        mCollage_1_1_4.setAlpha(0.35f);
        mCollage_1_1_2.setAlpha(0.35f);
        mCollage_1_1_2_1.setAlpha(0.35f);
        mCollage_9_16_4.setAlpha(0.35f);
        mCollage_9_16_2.setAlpha(0.35f);
        switch (collageType){
            case 0:
                mCollage_3_4_4.setAlpha(1.0f);
                break;
            case 1:
                mCollage_3_4_2.setAlpha(1.0f);
                break;
            case 2:
                mCollage_3_4_2_1.setAlpha(1.0f);
                break;
            case 3:
                mCollage_1_1_4.setAlpha(1.0f);
                break;
            case 4:
                mCollage_1_1_2.setAlpha(1.0f);
                break;
            case 5:
                mCollage_1_1_2_1.setAlpha(1.0f);
                break;
            case 6:
                mCollage_9_16_4.setAlpha(1.0f);
                break;
            case 7:
                mCollage_9_16_2.setAlpha(1.0f);
                break;
        }

    }

    private void highlightPreview(int previewMode){
        mPreview_1_1.setAlpha(0.35f);
        mPreview_3_4.setAlpha(0.35f);
        mPreview_9_16.setAlpha(0.35f);
        if(previewMode == 0)
            mPreview_9_16.setAlpha(1.0f);
        else if(previewMode == 1)
            mPreview_3_4.setAlpha(1.0f);
        else if(previewMode == 2)
            mPreview_1_1.setAlpha(1.0f);
    }
    //</editor-fold>

    @OnClick(R.id.iv_mask_icon)
    void onMaskIconClick(){
        setMaskPanelVisible(false);
        // The red dot is cleared the first time only; the flag is persisted in AppSettings.
        if(!appSettings.hasClickedMask()){
            appSettings.setHasClickedMask(true);
            mMaskRedPointImageView.setVisibility(View.GONE);
        }
        EventReporter.onEvent("camera_click_sticker_button");
    }

    @OnClick(R.id.iv_mask_close)
    void onCloseMaskIconClick(){
        hideMaskPanel();
    }

    @OnClick(R.id.iv_beauty_icon)
    void onBeautyIconClick(){
        hidePopMore();
        showBeautyPanel();
        if(!appSettings.hasClickedBeauty()){
            appSettings.setHasClickedBeauty(true);
            mMaskNewBeautyImageView.setVisibility(View.GONE);
        }
        EventReporter.onEvent("camera_click_beauty_button");
    }

    @OnClick(R.id.iv_filter)
    void onFilterIconClick(){
        hidePopMore();
        // Toggles the filter panel based on the tracked flag, not on the view's visibility.
        if(filterPanelShown){
            hideFilterPanel();
        } else {
            showFilterPanel();
        }
        EventReporter.onEvent("camera_click_filter_button");
    }

    @OnClick(R.id.iv_effectstore)
    void onEffectStoreClick(){
        hidePopMore();
        Intent intent = new Intent(getContext(), EffectStoreActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.iv_face_change)
    public void faceChange() {
        EventReporter.onEvent("camera_click_change_face_button");
        hidePopMore();
        FaceChangeCoverActivity.start(getActivity(), "NewUICameraFragment");
    }

    /**
     * Restores the beauty and reshape defaults. Smooth, tone, face slim and eye enlarge go back to
     * 0.5; contrast, sharpen and enlarge go back to 0. Both changes are then queued onto the GL
     * thread.
     */
    @OnClick(R.id.btn_reset) void onResetIconClick(){
        effectConfig.beauty.smoothLevel = 0.5f;
        mSmoothIntensity = 0.5f;
        effectConfig.beauty.whitenLevel = 0.5f;
        mToneIntensity = 0.5f;
        effectConfig.faceParams.setSmoothLevel(faceSlimLevel = 0.5f);
        effectConfig.faceParams.setSlimLevel(eyeEnlargeLevel = 0.5f);
        effectConfig.faceParams.setWhitenLevel(contrastIntensity = 0.0f);
        effectConfig.faceParams.setSharpenLevel(eyeEnlargeIntensity =0.0F);
        effectConfig.faceParams.setEnlargeLevel(faceSlimIntensity=0.0F);
        mGlSurfaceView.queueEvent(() -> cameraController.notifyBeautyChange());
        mGlSurfaceView.queueEvent(() -> cameraController.notifyReshapeChange());
        // The slider is moved to the reset value of the currently selected item on a 0 to 100
        // scale, for example 0.5 gives 50. Index 6 is negated, and an unknown index leaves it at
        // 0.
        int dest = 0;
        if(mBeautySelectedIndex == 0){
            dest = (int)(mSmoothIntensity * 100);
        }else if(mBeautySelectedIndex == 1){
            dest = (int)(mToneIntensity * 100);
        }
        else if(mBeautySelectedIndex == 2){
            dest = (int)(faceSlimLevel * 100);
        }
        else if(mBeautySelectedIndex == 3){
            dest = (int)(eyeEnlargeLevel * 100);
        }
        else if(mBeautySelectedIndex == 4){
            dest = (int)(contrastIntensity * 100);
        }else if(mBeautySelectedIndex == 5){
            dest = (int)(eyeEnlargeIntensity * 100);
        }else if(mBeautySelectedIndex == 6){
            dest = (int)(-faceSlimIntensity * 100);
        }
        mIntensitySeekBar.setValue(dest).invalidate();
        ToastUtils2.showToast(getContext(), R.string.has_reset_default);
        EventReporter.onEvent("camera_click_reset");
    }

}
