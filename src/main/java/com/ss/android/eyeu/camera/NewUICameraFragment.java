package com.ss.android.eyeu.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import com.bytedance.article.common.utility.Logger;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.BaseFragment;
import com.ss.android.eyeu.camera.effect.Sticker;
import com.ss.android.eyeu.camera.qrScanner.QrCodeScannerActivity;
import com.ss.android.eyeu.camera.FaceInfo;
import com.ss.android.eyeu.camera.RendererListener;
import com.ss.android.eyeu.camera.utils.Accelerometer;
import com.ss.android.eyeu.collage.view.CollageTipView;
import com.ss.android.eyeu.common.CollageComposer;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.common.main.OnStickersLoadedListener;
import com.ss.android.eyeu.dialog.ScorePopupWindow;
import com.ss.android.eyeu.edit.TextAdapter;
import com.ss.android.eyeu.event.EventLogger;
import com.ss.android.eyeu.event.EventReporter;
import com.ss.android.eyeu.setting.SimpleSettingsActivity;
import com.ss.android.eyeu.view.AutoHorizontalCenterRecycleView;
import com.ss.android.eyeu.view.DoubleSeekBar;
import com.ss.android.eyeu.view.FrontCollageImageView;
import com.ss.android.eyeu.view.PagerSlidingTabStrip;
import com.ss.android.eyeu.view.SpeedyScrollCenterLinearLayoutManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class NewUICameraFragment extends BaseFragment implements EyeUApplication.SettingsListener,
        OnStickersLoadedListener {

    /**
     * An empty name means no effect name has been set yet.
     */
    private String mEffectName = "";

    boolean flagZ = false;

    /**
     * This hides the tip text; it is run later so a shown tip clears itself.
     */
    private Runnable hideTipsTask = new Runnable() {
        @Override
        public void run() {
            mTipsTextView.setVisibility(View.GONE);
        }
    };

    // Outer items get the edge margin, inner items the classify text margin on their left.
    public class ClassifyItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView filterRecyclerView, RecyclerView.State state) {
            final int position = filterRecyclerView.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.left = edgeItemMargin;
            } else {
                outRect.left = mClassifyTextItemMargin;
            }
            // Inner items get a right offset of 0, so the gap between two neighbours comes only
            // from the next item's left margin.
            if (position == (filterRecyclerView.getAdapter().getItemCount() - 1)) {
                outRect.right = edgeItemMargin;
            } else {
                outRect.right = 0;
            }
        }
    }

    private static final String TAG = NewUICameraFragment.class.getSimpleName();
    /**
     * These are sticker names used as defaults.
     */
    private static final String[] defaultStickerNames = {"chipmunk", "xiangsushuiguo", "xiha", "tuzierduoxin", "zuanshihudiejie"};

    private int mLastFeatureIndex;
    private int mLastEffectIndex;
    private int mBeautySelectedIndex;
    private int edgeItemMargin;
    private boolean mIsCollageMode;
    private boolean flagFlashOn;
    private boolean autoSaveEnabled;
    private int classifyIndex;
    private String currentFilterName;
    private int filterIndex;
    private int classifyInsertCount;
    StickerAdapter adapter;
    private long captureTime;
    private boolean isWarmStartTracked;
    private String userCountry;
    private int galleryOffset;
    private int previewBaseWidth;
    private Handler mainHandler;
    private VideoRecorder videoRecorder;
    private int previewMode;
    private int previewRatio;
    private GifMaker gifRecorder;
    private AppSettings appSettings;
    private com.ss.android.eyeu.camera.effect.EffectManager effectManager;
    private ScorePopupWindow scorePopupWindow;
    SpeedyScrollCenterLinearLayoutManager layoutManager;
    private boolean restorePending;
    private String currentStickerName;
    private String currentStickerTag;
    TextAdapter classifyAdapter;

    @BindArray(R.array.classify_arrays)
    String[] classifyArrayDataList;

    SpeedyScrollCenterLinearLayoutManager classifyLayoutManager;
    TextAdapter mFeatureAdapter;
    SpeedyScrollCenterLinearLayoutManager mStickerClassifyLayoutManager;
    BeautySelector beautySelector;
    SpeedyScrollCenterLinearLayoutManager mBeautyLayoutManager;
    FrontCollageImageView collageImageView;
    FaceInfo faceInfo;
    Rect[] faceRects;

    @BindView(R.id.switch_auto_save)
    SwitchCompat mAutoSaveSwitch;

    @BindView(R.id.rv_beauty_classify)
    RecyclerView mBeautyClassifyRecycleView;

    @BindView(R.id.iv_beauty)
    ImageView mBeautyImageView;

    @BindDimen(R.dimen.camera_fragment_beauty_item_margin)
    int mBeautyItemMargin;

    @BindView(R.id.ll_beauty_panel)
    View mBeautySelectorPanel;

    @BindView(R.id.iv_big_gallery)
    ImageView mBigGalleryButton;

    @BindView(R.id.iv_blur)
    ImageView mBlurImage;

    @BindView(R.id.iv_bottom_shelter)
    ImageView mBottomShelter;

    @BindView(R.id.iv_face_change)
    ImageView mChangeFace;

    @BindView(R.id.iv_change_preview_size)
    ImageView mChangePreviewSize;

    @BindDimen(R.dimen.camera_fragment_classify_text_item_height)
    int mClassifyTextHeight;

    @BindDimen(R.dimen.camera_fragment_classify_text_item_margin)
    int mClassifyTextItemMargin;

    @BindView(R.id.iv_close_sticker)
    ImageView mCloseSticker;

    @BindView(R.id.collageTipView)
    CollageTipView mCollageTipView;

    @BindView(R.id.collage_1_1_2)
    FrontCollageImageView mCollage_1_1_2;

    @BindView(R.id.collage_1_1_2_1)
    FrontCollageImageView mCollage_1_1_2_1;

    @BindView(R.id.collage_1_1_4)
    FrontCollageImageView mCollage_1_1_4;

    @BindView(R.id.collage_3_4_2)
    FrontCollageImageView mCollage_3_4_2;

    @BindView(R.id.collage_3_4_2_1)
    FrontCollageImageView mCollage_3_4_2_1;

    @BindView(R.id.collage_3_4_4)
    FrontCollageImageView mCollage_3_4_4;

    @BindView(R.id.collage_9_16_2)
    FrontCollageImageView mCollage_9_16_2;

    @BindView(R.id.collage_9_16_4)
    FrontCollageImageView mCollage_9_16_4;

    @BindView(R.id.iv_contrast)
    ImageView mContrast;

    @BindView(R.id.iv_count_down)
    ImageView mCountDownImage;

    @BindView(R.id.count_down_text)
    TextView mCountDownText;

    @BindView(R.id.container_store)
    View mEffectContainer;

    @BindView(R.id.iv_effect_store)
    ImageView mEffectStore;

    @BindView(R.id.face_tracking_view)
    FaceTrackingView mFaceTrackingView;

    @BindView(R.id.iv_feature_indicator)
    ImageView mFeatureIndicatorPoint;

    @BindView(R.id.rv_feature_selector)
    AutoHorizontalCenterRecycleView mFeatureRecycleView;

    @BindView(R.id.iv_filter)
    ImageView mFilter;

    @BindDimen(R.dimen.camera_fragment_beauty_item_margin)
    int mFilterItemMargin;

    @BindView(R.id.filter_pager)
    ViewPager mFilterPager;

    @BindView(R.id.ll_filter_panel)
    View mFilterSelectorPanel;

    @BindView(R.id.filter_tab)
    PagerSlidingTabStrip mFilterTab;

    @BindView(R.id.tv_filter)
    TextView mFilterText;

    @BindView(R.id.ll_flash)
    View mFlashRootView;

    @BindDimen(R.dimen.camera_fragment_focus_size)
    int mFocusSize;

    @BindDimen(R.dimen.camera_fragment_focus_width)
    int mFocusWidth;

    @BindView(R.id.frame_rate_tips)
    ViewStub mFrameRateTips;

    @BindView(R.id.front_collage)
    LinearLayout mFrontCollageControl;

    @BindView(R.id.gallery_border)
    ImageView mGalleryBorder;

    @BindView(R.id.gallery)
    View mGalleryBtn;

    @BindView(R.id.gallery_image)
    ImageView mGalleryImage;

    @BindView(R.id.gallery_red_dot)
    TextView mGalleryNumberText;

    @BindView(R.id.gl_surface)
    GLSurfaceView mGlSurfaceView;

    @BindView(R.id.intensity_seek_bar)
    DoubleSeekBar mIntensitySeekBar;

    @BindView(R.id.iv_mask_classify_indicator)
    ImageView mMaskClassifyIndicatorPoint;

    @BindView(R.id.iv_mask)
    ImageView mMaskImageView;

    @BindView(R.id.iv_beauty_mask_new)
    ImageView mMaskNewBeautyImageView;

    @BindView(R.id.rv_mask)
    AutoHorizontalCenterRecycleView mMaskRecyclerView;

    @BindView(R.id.iv_mask_red_point)
    ImageView mMaskRedPointImageView;

    @BindView(R.id.ll_mask_panel)
    View mMaskSelectorPanel;

    @BindView(R.id.iv_more)
    ImageView mMore;

    @BindView(R.id.photo_mode_control)
    HorizontalScrollView mPhotoModeControl;

    @BindView(R.id.ll_pop_more)
    View mPopMore;

    @BindView(R.id.fl_preview)
    View mPreviewFrameLayout;

    @BindView(R.id.preview_1_1)
    ImageView mPreview_1_1;

    @BindView(R.id.preview_3_4)
    ImageView mPreview_3_4;

    @BindView(R.id.preview_9_16)
    ImageView mPreview_9_16;

    @BindView(R.id.recordButton)
    RecordButton mRecordButton;

    @BindDimen(R.dimen.camera_fragment_recorder_button_size)
    int mRecordButtonInPx;

    @BindView(R.id.ll_recorder_time)
    View mRecorderContainer;

    @BindView(R.id.iv_recorder_indicator)
    ImageView mRecorderIndicator;

    @BindView(R.id.tv_recorder_time)
    TextView mRecorderTimeText;

    @BindView(R.id.iv_reset)
    ImageView mReset;

    @BindView(R.id.iv_reverse)
    ImageView mReverse;

    @BindView(R.id.fragment_camera_root)
    RelativeLayout mRoot;

    @BindView(R.id.ll_scan_qr_code)
    View mScanQrCodeView;

    @BindView(R.id.ll_setting)
    View mSettingRootView;

    @BindView(R.id.fl_shelter)
    View mShelterLayout;

    @BindView(R.id.rv_classify)
    AutoHorizontalCenterRecycleView mStickerClassifyRecycleView;

    @BindView(R.id.tv_text_tips)
    TextView mTipsTextView;

    @BindView(R.id.iv_top_shelter)
    ImageView mTopShelter;

    @BindView(R.id.ll_mask_beauty)
    View maskBeautyContainer;

    @BindColor(R.color.black)
    int selectedBlack;

    @BindColor(R.color.white)
    int selectedWhite;

    @BindView(R.id.shutter_effect_mask)
    View shutterEffectMask;

    @BindDimen(R.dimen.camera_fragment_top_shelter_height)
    int topShelterHeight;

    @BindColor(R.color.zi1)
    int unselectedBlack;

    @BindColor(R.color.white_alpha_60)
    int unselectedWhite;

    com.ss.android.eyeu.camera.adapter.EffectPagerAdapter effectPagerAdapter = null;

    FrontCollageImageView previousCollage = null;

    private HashMap<String, List<Sticker>> stickersByTag = new HashMap<>();
    private List<String> stickerNames = new ArrayList<>();
    private List<String> stickerTags = new ArrayList<>();
    private boolean beautyPanelShown = false;
    private CameraController cameraController = null;
    private Accelerometer accelerometer = null;
    private boolean maskPanelShown = false;
    private boolean filterPanelShown = false;
    private boolean collageShooting = false;
    private boolean countingDown = false;
    /**
     * The effect intensity starts at full strength, 1.0.
     */
    private float effectIntensity = 1.0f;

    /**
     * The smooth, tone, white and slim levels start at the midpoint, 0.5.
     */
    private float mSmoothIntensity = 0.5f;
    private float mToneIntensity = 0.5f;
    private float mWhiteIntensity = 0.5f;
    private float mSlimIntensity = 0.5f;

    /**
     * The reserved, eye, face and chin levels start at 0.
     */
    private float mReservedIntensity = 0.0f;
    private float mEnlargeEyeIntensity = 0.0f;
    private float mThinFaceIntensity = 0.0f;
    private float mChinIntensity = 0.0f;

    private int cameraMode = 1;
    private com.ss.android.eyeu.common.download.FileDownloader cloudDownloader = null;
    /**
     * The mask index starts at 1, not 0.
     */
    private int lastMaskIndex = 1;
    private int deviceOrientation = 0;
    private boolean previewStarted = false;
    private boolean isFirstLaunch = true;
    private HandlerThread cameraThread = null;
    private Handler cameraHandler = null;
    /**
     * Both scenes start as NONE, so the first detected scene that is not NONE counts as a change.
     */
    private Scene pendingScene = Scene.NONE;
    private Window hostWindow = null;
    private int countDownMode = 0;
    private CountdownHelper countDownTimer = null;
    private boolean isTakingPicture = false;
    private CollageComposer collageBuilder = null;
    /**
     * -1 means no collage type is selected.
     */
    private int collageType = -1;

    private BroadcastReceiver mediaChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Media changes are only acted on while the mask panel is visible and the sticker
            // adapter exists. Otherwise the broadcast is ignored.
            if (adapter != null && mMaskSelectorPanel.getVisibility() == View.VISIBLE) {
                resetMaskView();
                adapter.notifyDataSetChanged();
                // Pending fx stickers are refreshed only after the mask view has been reset and
                // the list redrawn.
                if (appSettings != null && appSettings.stickerPending){
                    appSettings.refreshFxStickers();
                }
            }
        }
    };

    private Runnable recordTimerTask = new Runnable() {
        @Override
        public void run() {
            // Worked example: 125000 ms gives min = 2 and sec = 5, shown as "02:05". The seconds
            // come from the remainder inside the current minute.
            int millis = mRecordButton.getRecordedMilliSeconds();
            int min = millis / 60 / 1000;
            int sec = (millis % (60 * 1000)) / 1000;
            mRecorderTimeText.setText(String.format(Locale.getDefault(), "%02d:%02d", min, sec));
            // The task posts itself again each second until the button's maximum length is
            // reached. After that it stops, and the last tick shows the time at that moment.
            if (millis < mRecordButton.getMaxRecordMilliSecond()) {
                mainHandler.postDelayed(this, 1000);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mMore) {
                if (mPopMore.getVisibility() == View.VISIBLE) {
                    hidePopMore();
                    EventReporter.onEvent("camera_click_setting", "mode", "hide");
                } else {
                    hideFilterPanel();
                    hideBeautyPanel();
                    showPopMore();
                    EventReporter.onEvent("camera_click_setting", "mode","show");
                }
            } else if (view == mCountDownImage) {
                hideFilterPanel();
                hideBeautyPanel();
                // The countdown cycles 0 to 1 to 2 and back to 0. The logged labels map 1 to 3s, 2
                // to 7s and 0 to off.
                countDownMode = (countDownMode + 1) % 3;
                updateCountDownTimer(countDownMode);
                EventLogger.logEvent("camera_click_timer", "mode", countDownMode == 1? "3s" : (countDownMode == 2? "7s" : "off"));
            } else if (view == mFlashRootView) {
                flagFlashOn = !flagFlashOn;
                // The flash state is only held in flagFlashOn here; the dimmed alpha of 0.35 shows
                // that it is off.
                mFlashRootView.setAlpha(flagFlashOn ? 1.f : 0.35f);
                EventLogger.logEvent("camera_click_flash", "mode", flagFlashOn ? "on" : "off");
            } else if (view == mSettingRootView) {
                hidePopMore();
                Intent intent = new Intent(getContext(), SimpleSettingsActivity.class);
                startActivity(intent);
                // The collage selection is cleared after the settings screen is launched.
                clearCollageSelection();
            } else if (view == mReverse) {
                hideFilterPanel();
                hideBeautyPanel();
                hidePopMore();
                switchCamera();
                // The direction is read after switchCamera, so the logged value is the camera now
                // in use.
                EventLogger.logEvent("camera_flip_camera", "camera_direction", cameraController.isFrontCamera() ? "front" : "rear");
            } else if (view == mTopShelter || view == mBottomShelter) {
                hidePopMore();
                hideFilterPanel();
                hideBeautyPanel();

            } else if (view == mScanQrCodeView) {
                hidePopMore();
                Intent intent = new Intent(getContext(), QrCodeScannerActivity.class);
                intent.putExtra("from", "main");
                startActivity(intent);
            }
        }
    };

    private boolean firstClassifyPending = true;
    private Scene currentScene = Scene.NONE;
    private int faceLevel = 0;

    private RendererListener rendererListener = new RendererListener() {
        @Override
        public void onSizeChanged(final int w, final int h) {
            if (isResumed()){
                // The effect callback is refreshed before the tracking view gets the new source
                // size, so both follow the same surface dimensions.
                refreshEffectCallback();
                mFaceTrackingView.setSourceSize(w, h);
            }
        }

        @Override
        public void onSceneChanged(final Scene scene, final FaceInfo info) {
            if (isResumed() && getActivity() != null) {
                // Scene results are handled on the UI thread, so pendingScene, currentScene,
                // faceInfo and faceLevel are only written there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // pendingScene always records the latest detected scene, even when
                        // currentScene is left unchanged below.
                        pendingScene = scene;
                        if (scene == Scene.WOMAN || scene == Scene.MAN) {
                            faceInfo = info;
                            // A face scene is only acted on once the info carries a positive age.
                            // Until then faceInfo is stored but the mode, beauty and country steps
                            // are skipped.
                            if (info != null && info.ageValue > 0) {
                                // Work runs only when the scene differs from the last accepted
                                // one, so repeated callbacks for the same scene do not rebuild
                                // filter groups.
                                if (currentScene != pendingScene) {
                                    List<com.ss.android.eyeu.camera.effect.EffectGroup> realFilters =
                                        FilterManager.buildFilterGroups(scene);
                                    // currentScene advances only when the scene yields at least
                                    // one filter group. A scene with no groups stays different
                                    // from currentScene, so the next callback builds the groups
                                    // and queues the beauty toggle again.
                                    if (realFilters != null && !realFilters.isEmpty()) {
                                        currentScene = pendingScene;
                                    }
                                    // queueEvent runs the toggle on the GL thread, where the
                                    // controller's renderer state is used.
                                    mGlSurfaceView.queueEvent(() -> cameraController.setBeautyEnabled(true));
                                }
                                // faceLevel takes the gender value, not a level, and is then
                                // passed to applyCameraMode2.
                                if (faceLevel != info.genderValue) {
                                    faceLevel = info.genderValue;
                                }
                                // The user country is looked up once, the first time a usable face
                                // appears, and then kept.
                                if (TextUtils.isEmpty(userCountry)) {
                                    userCountry = AppSettings.getInstance().detectUserCountry(getContext());
                                }
                                // This runs on every qualifying face callback, not only when the
                                // scene changes.
                                applyCameraMode2(faceLevel);
                            }
                        } else if (scene == Scene.NONE) {
                            // On losing the scene, beauty stays on for the front camera and turns
                            // off for the rear one. currentScene is accepted here without building
                            // any filter groups.
                            if (currentScene != pendingScene) {
                                if (cameraController.isFrontCamera()) {
                                    mGlSurfaceView.queueEvent(() -> cameraController.setBeautyEnabled(true));
                                } else {
                                    mGlSurfaceView.queueEvent(() -> cameraController.setBeautyEnabled(false));
                                }
                                currentScene = pendingScene;
                            }
                        } else {
                            // Other scenes follow the same accept-if-groups-exist rule as faces,
                            // but always turn beauty off.
                            if (currentScene != pendingScene) {
                                List<com.ss.android.eyeu.camera.effect.EffectGroup> realFilters =
                                        FilterManager.buildFilterGroups(scene);
                                if (realFilters != null && !realFilters.isEmpty()) {
                                    currentScene = pendingScene;
                                }
                                mGlSurfaceView.queueEvent(() -> cameraController.setBeautyEnabled(false));
                            }
                        }
                    }
                });
             }
        }

        @Override
        public void onFocusAreas(final Rect[] rects) {
            if (isResumed() && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the latest rects are kept; earlier arrays are replaced, not merged.
                        faceRects = rects;
                    }
                });
            }
        }

        @Override
        public void onFirstFrameReady() {
            Logger.d(TAG, "onFirstFrameReady");
            mainHandler.post(() -> {
                // The blur overlay is hidden first and then faded from 1 to 0 over 200 ms, so it
                // disappears smoothly instead of at once.
                mBlurImage.setVisibility(View.GONE);
                AlphaAnimation animation = new AlphaAnimation(1.f, 0.f);
                animation.setDuration(200);
                mBlurImage.startAnimation(animation);
            });
        }
    };

}
