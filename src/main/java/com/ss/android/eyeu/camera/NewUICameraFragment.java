/*
 * Runs the camera screen. A CameraRenderer draws into mGlSurfaceView from one shared
 * EffectManager, cameraEffect, which holds the beauty, reshape, filter and sticker settings. Each
 * panel, slider or list change writes into cameraEffect on the main thread and then queues a
 * notify call onto the GL thread. The record button's callbacks choose the capture path from
 * cameraMode: a single cropped frame as a photo, cropped RGBA rows into a VideoRecorder, or
 * sampled frames into a GifMaker. AsyncTasks then finish the file and hand it to the gallery
 * animation or an editor. Settings are read in onViewCreated and written back in onPause.
 */
package com.ss.android.eyeu.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bytedance.article.common.utility.Logger;
import com.bytedance.article.common.utility.ToastUtils2;
import com.bytedance.common.utility.NetworkUtils;
import com.ss.android.eyeu.AppsFlyerTracker;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.BaseFragment;
import com.ss.android.eyeu.camera.effect.EffectConfig;
import com.ss.android.eyeu.camera.effect.EffectGroup;
import com.ss.android.eyeu.camera.effect.EffectManager;
import com.ss.android.eyeu.camera.effect.ShapeParams;
import com.ss.android.eyeu.camera.effect.Sticker;
import com.ss.android.eyeu.camera.qrScanner.QrCodeScannerActivity;
import com.ss.android.eyeu.camera.utils.Accelerometer;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.collage.view.CollageTipView;
import com.ss.android.eyeu.common.CollageComposer;
import com.ss.android.eyeu.common.MediaConfig;
import com.ss.android.eyeu.common.db.DatabaseManager;
import com.ss.android.eyeu.common.db.dao.CloudFileDao;
import com.ss.android.eyeu.common.db.dao.StickerHistoryDao;
import com.ss.android.eyeu.common.download.FileDownloader;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.common.main.MainGlobals;
import com.ss.android.eyeu.common.main.OnStickersLoadedListener;
import com.ss.android.eyeu.common.ui.AnimationHelper;
import com.ss.android.eyeu.dialog.ScorePopupWindow;
import com.ss.android.eyeu.edit.EditGifActivity;
import com.ss.android.eyeu.edit.TextAdapter;
import com.ss.android.eyeu.edit.activity.EditDirectActivity;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.AspectRatioLabels;
import com.ss.android.eyeu.effectStore.EffectStoreActivity;
import com.ss.android.eyeu.event.EventLogger;
import com.ss.android.eyeu.event.EventReporter;
import com.ss.android.eyeu.faceChange.cover.FaceChangeCoverActivity;
import com.ss.android.eyeu.gallery.GalleryActivity;
import com.ss.android.eyeu.gallery.MediaInfoManager;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.image.SimpleRequestListener;
import com.ss.android.eyeu.model.CloudFile;
import com.ss.android.eyeu.model.EffectItem;
import com.ss.android.eyeu.model.MediaInfo;
import com.ss.android.eyeu.setting.SimpleSettingsActivity;
import com.ss.android.eyeu.util.DialogHelper;
import com.ss.android.eyeu.util.ScreenUtils;
import com.ss.android.eyeu.view.AutoHorizontalCenterRecycleView;
import com.ss.android.eyeu.view.DoubleSeekBar;
import com.ss.android.eyeu.view.FrontCollageImageView;
import com.ss.android.eyeu.view.PagerSlidingTabStrip;
import com.ss.android.eyeu.view.SpeedyScrollCenterLinearLayoutManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.RuntimePermissions;

/**
 * RuntimePermissions marks the class for the PermissionsDispatcher annotation processor. The class
 * also receives settings callbacks and sticker-table reload callbacks through the two interfaces
 * it implements.
 */
@RuntimePermissions
public class NewUICameraFragment extends BaseFragment implements EyeUApplication.SettingsListener,
        OnStickersLoadedListener {


    /**
     * Path of the video file being recorded. onPhotoTaken sets it to a new share path, and
     * VideoSaveTask reads it back to query the duration and to copy the file when auto-save is on.
     */
    private String mEffectName = "";

    /**
     * One of the once-per-slider report flags checked in reportBeautyUsage; this one belongs to
     * slider position 5.
     */
    boolean flagZ = false;

    /**
     * Hides the action tip. showTipText removes it and posts it again with a 2000 ms delay, so
     * each new tip restarts the countdown instead of being cut short by an older one.
     */
    private Runnable hideTipsTask = new Runnable() {
        @Override
        public void run() {
            mTipsTextView.setVisibility(View.GONE);
        }
    };

    // Outer items get the edge margin, inner items the classify text margin on their left.
    public class ClassifyItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * edgeItemMargin is half the screen width. Padding the first item on the left and the last
         * item on the right by that amount lets both ends scroll to the horizontal centre, where
         * the centring lists pick their selection.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView filterRecyclerView, RecyclerView.State state) {
            final int position = filterRecyclerView.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.left = edgeItemMargin;
            } else {
                outRect.left = mClassifyTextItemMargin;
            }
            // getAdapter() is expected to be set before layout. Inner items get no right offset
            // because the spacing between items already comes from each item's left offset.
            if (position == (filterRecyclerView.getAdapter().getItemCount() - 1)) {
                outRect.right = edgeItemMargin;
            } else {
                outRect.right = 0;
            }
        }
    }

    /**
     * Used as the log tag and also as the name of the camera HandlerThread created in
     * onViewCreated.
     */
    private static final String TAG = NewUICameraFragment.class.getSimpleName();
    /**
     * loadStickers places these bundled stickers in front of the second sticker category's page,
     * ahead of any server stickers with that tag.
     */
    private static final String[] defaultStickerNames = {"chipmunk", "xiangsushuiguo", "xiha", "tuzierduoxin", "zuanshihudiejie"};

    /**
     * Index of the camera mode last chosen. loadSettings copies cameraMode into it, and the first
     * global layout centres the mode list on it.
     */
    private int mLastFeatureIndex;
    private int mLastEffectIndex;
    /**
     * Beauty slider last tapped, in the order used by beautyProgress. onResetIconClick reads it to
     * move the seek bar; the seek bar listener reads beautySelector's selected position instead.
     */
    private int mBeautySelectedIndex;
    /**
     * Half the screen width. It is the edge padding of every ClassifyItemDecoration, and a tapped
     * item's centerX minus this value is the scroll distance that centres the item.
     */
    private int edgeItemMargin;
    /**
     * Loaded from settings and saved in onPause. It is handed to the renderer only while a photo,
     * video or GIF is being captured, and cleared again right after.
     */
    private boolean flagFlashOn;
    /**
     * Chooses where captures go: straight to the gallery when true, to the editor otherwise. The
     * switch listener also passes it to cameraController.setMirror, and VideoSaveTask receives it
     * as the watermark flag.
     */
    private boolean autoSaveEnabled;
    /**
     * Position of the centred item inside the current page list. On pages after the first,
     * position 0 is a null placeholder, so the first real sticker sits at 1.
     */
    private int classifyIndex;
    /**
     * Name of the applied filter. It is empty when no filter is applied, and it is saved in
     * onPause as the user's preferred filter.
     */
    private String currentFilterName;
    /**
     * Position of the chosen filter inside its EffectGroup, used only for logging in
     * buildMediaInfo.
     */
    private int filterIndex;
    /**
     * Index into stickerTags of the sticker page that mMaskRecyclerView is showing. scrollToPage
     * changes it, and loadStickers clamps it to the new tag count.
     */
    private int classifyInsertCount;
    /**
     * Feeds mMaskRecyclerView with the list built by stickersOfPage for the current page.
     */
    StickerAdapter adapter;
    /**
     * Set by the host through setCaptureTime. It must arrive before onViewCreated, where it is
     * passed to the renderer's setResumeTime.
     */
    private long captureTime;
    private boolean isWarmStartTracked;
    /**
     * Filled lazily from AppSettings.detectUserCountry, either on the first face reading or when
     * the location permission is granted.
     */
    private String userCountry;
    /**
     * Screen height plus the navigation bar height, that is, the full height behind the preview.
     * animateToPreviewMode measures shelters against it, and the thumbnail animation uses half of
     * it as a vertical offset.
     */
    private int galleryOffset;
    /**
     * Screen width, which is also the preview's width. It is the base for the 3:4 and 1:1 preview
     * heights and for converting a preview translation into frame rows when cropping.
     */
    private int previewBaseWidth;
    /**
     * Created on the main thread in onViewCreated. Worker callbacks post UI work through it, and
     * onDestroyView removes all of its pending messages.
     */
    private Handler mainHandler;
    /**
     * Non-null from the start of a video recording until VideoSaveTask stops it on a pool thread
     * and sets the field back to null. onPhotoTaken refuses to start a second recording while it
     * is set.
     */
    private VideoRecorder videoRecorder;
    /**
     * 0 is 9:16, 1 is 3:4 and 2 is 1:1. VideoSaveTask can also set 3 after a recording whose width
     * is exactly half its height. Modes 0 and 3 draw controls in white over the preview; the
     * others draw dark controls over the shelters.
     */
    private int previewMode;
    private int previewRatio;
    /**
     * Non-null while a GIF is being captured or encoded. CameraShootTask sets it back to null
     * after waitForEncoding returns.
     */
    private GifMaker gifRecorder;
    private AppSettings appSettings;
    SpeedyScrollCenterLinearLayoutManager layoutManager;
    private boolean restorePending;
    private String currentStickerName;
    private String currentStickerTag;
    /**
     * Feeds the sticker tag list. It holds the stickerNames list itself, which loadStickers
     * refills in place.
     */
    TextAdapter classifyAdapter;

    /**
     * Names of the camera modes, in the order of the cameraMode values 0, 1 and 2.
     */
    @BindArray(R.array.classify_arrays)
    String[] classifyArrayDataList;

    /**
     * Layout manager of the sticker tag list. applyStickerAt also reads its first and last visible
     * positions when deciding which stickers to prefetch.
     */
    SpeedyScrollCenterLinearLayoutManager classifyLayoutManager;
    TextAdapter mFeatureAdapter;
    SpeedyScrollCenterLinearLayoutManager mStickerClassifyLayoutManager;
    BeautySelector beautySelector;
    SpeedyScrollCenterLinearLayoutManager mBeautyLayoutManager;
    /**
     * The collage option last tapped, or null. clearCollageSelection keeps this reference; it only
     * clears collageType.
     */
    FrontCollageImageView collageImageView;
    /**
     * Latest face reading that carried an age. buildMediaInfo copies its gender, age, beauty and
     * expression values into the saved media's log data.
     */
    CameraRenderer.FaceInfo faceInfo;
    /**
     * Latest face rectangles from the renderer. Their count becomes MediaInfo.faceCount, which
     * defaults to 1 while this is null.
     */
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

    /**
     * Bound to the same dimension as mBeautyItemMargin.
     */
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

    /**
     * showFocusIndicator centres the focus view on the tap using half of this size, while the view
     * itself is mFocusWidth square.
     */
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

    /**
     * Surface the CameraRenderer draws into. Calls to queueEvent run on its GL thread, after the
     * main thread has finished writing the cameraEffect fields they read.
     */
    @BindView(R.id.gl_surface)
    GLSurfaceView mGlSurfaceView;

    /**
     * Shows 0 to 100. Each beauty setter receives progress / 100, except the last slider, which
     * receives the negated value.
     */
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

    /**
     * Its translationY, set by animateToPreviewMode, is the single source from which the photo,
     * video and GIF crops compute their top row.
     */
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

    /**
     * Its tag is 1 while a focus animation runs and 0 after it ends; showFocusIndicator checks it
     * to avoid overlapping indicators.
     */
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

    /**
     * Height of the top shelter. In 1:1 mode the visible square starts below it, so the GIF and
     * photo crops add it to the preview offset.
     */
    @BindDimen(R.dimen.camera_fragment_top_shelter_height)
    int topShelterHeight;

    @BindColor(R.color.zi1)
    int unselectedBlack;

    @BindColor(R.color.white_alpha_60)
    int unselectedWhite;

    com.ss.android.eyeu.camera.adapter.EffectPagerAdapter effectPagerAdapter = null;

    FrontCollageImageView previousCollage = null;

    /**
     * Sticker lists by tag, without placeholders. They are replaced only inside the main-thread
     * block that loadStickers posts.
     */
    private HashMap<String, List<Sticker>> stickersByTag = new HashMap<>();
    private List<String> stickerNames = new ArrayList<>();
    private List<String> stickerTags = new ArrayList<>();
    /**
     * The three panel flags are kept so that at most one of the beauty, mask and filter panels is
     * open; each show method first hides the others.
     */
    private boolean beautyPanelShown = false;
    private CameraRenderer cameraController = null;
    private Accelerometer accelerometer = null;
    private boolean maskPanelShown = false;
    private boolean filterPanelShown = false;
    private boolean collageShooting = false;
    private boolean countingDown = false;
    /**
     * Filter strength, copied into each applied EffectConfig's threshold. It is loaded from and
     * saved to settings.
     */
    private float effectIntensity = 1.0f;

    /**
     * Defaults for the two beauty sliders. loadSettings replaces them with the saved values.
     */
    private float mSmoothIntensity = 0.5f;
    private float mToneIntensity = 0.5f;
    private float mWhiteIntensity = 0.5f;
    private float mSlimIntensity = 0.5f;

    private float mReservedIntensity = 0.0f;
    private float mEnlargeEyeIntensity = 0.0f;
    private float mThinFaceIntensity = 0.0f;
    private float mChinIntensity = 0.0f;

    /**
     * 0 records video, 1 takes photos and 2 records GIFs. It starts as 1 and is not loaded from
     * settings.
     */
    private int cameraMode = 1;
    private com.ss.android.eyeu.common.download.FileDownloader cloudDownloader = null;
    private int lastMaskIndex = 1;
    /**
     * Last right-angle reading from the orientation listener. buildMediaInfo logs "vertical" for 0
     * and 180 and "horizontal" for 90 and 270.
     */
    private int deviceOrientation = 0;
    private boolean previewStarted = false;
    private boolean isFirstLaunch = true;
    /**
     * Started in onViewCreated and quit in onDestroyView. cameraHandler runs on its looper.
     */
    private HandlerThread cameraThread = null;
    private Handler cameraHandler = null;
    /**
     * Scene most recently reported by the renderer. currentScene follows it only on the conditions
     * checked in onSceneChanged.
     */
    private Scene pendingScene = Scene.NONE;
    private Window hostWindow = null;
    /**
     * 0 is off, 1 is a 3 s delay and 2 is a 7 s delay. The timer icon cycles it and onPause saves
     * it.
     */
    private int countDownMode = 0;
    /**
     * Created on the first non-zero countdown mode and then reused; later mode changes only call
     * setCount.
     */
    private CountdownHelper countDownTimer = null;
    private boolean isTakingPicture = false;
    /**
     * Non-null while a collage is in progress. Each photo goes into it until the grid is complete.
     */
    private CollageComposer collageBuilder = null;
    /**
     * -1 when no collage is chosen; otherwise 0 to 7 in the order used by highlightCollage and
     * applyCollageSelection2. It is saved in onPause.
     */
    private int collageType = -1;

    /**
     * Registered in onResume for connectivity changes and unregistered in onPause. The lists are
     * redrawn only while the mask panel is visible, so download states and thumbnails refresh
     * without rebuilding anything.
     */
    private BroadcastReceiver mediaChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null && mMaskSelectorPanel.getVisibility() == View.VISIBLE) {
                resetMaskView();
                adapter.notifyDataSetChanged();
                // A sticker refresh that settings left pending is started again now that the
                // network has changed.
                if (appSettings != null && appSettings.stickerPending){
                    appSettings.refreshFxStickers();
                }
            }
        }
    };

    /**
     * Redraws the recording time once a second. For example, 75,500 ms gives min 1 and sec 15,
     * shown as "01:15". Once the button's maximum length is reached it stops posting itself.
     */
    private Runnable recordTimerTask = new Runnable() {
        @Override
        public void run() {
            int millis = mRecordButton.getRecordedMilliSeconds();
            int min = millis / 60 / 1000;
            int sec = (millis % (60 * 1000)) / 1000;
            mRecorderTimeText.setText(String.format(Locale.getDefault(), "%02d:%02d", min, sec));
            if (millis < mRecordButton.getMaxRecordMilliSecond()) {
                mainHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * One listener shared by several views; it branches on which view was clicked.
     */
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
                // Cycles 0 → 1 → 2 → 0, which is off, 3 s and 7 s.
                countDownMode = (countDownMode + 1) % 3;
                updateCountDownTimer(countDownMode);
                EventLogger.logEvent("camera_click_timer", "mode", countDownMode == 1? "3s" : (countDownMode == 2? "7s" : "off"));
            } else if (view == mFlashRootView) {
                flagFlashOn = !flagFlashOn;
                // Full alpha means flash on and 0.35 means off. loadSettings and setControlsState
                // use the same convention.
                mFlashRootView.setAlpha(flagFlashOn ? 1.f : 0.35f);
                EventLogger.logEvent("camera_click_flash", "mode", flagFlashOn ? "on" : "off");
            } else if (view == mSettingRootView) {
                hidePopMore();
                Intent intent = new Intent(getContext(), SimpleSettingsActivity.class);
                startActivity(intent);
                // Leaving for settings drops any collage in progress.
                clearCollageSelection();
            } else if (view == mReverse) {
                hideFilterPanel();
                hideBeautyPanel();
                hidePopMore();
                switchCamera();
                // Logged after the switch, so the reported direction is the new camera.
                EventLogger.logEvent("camera_flip_camera", "camera_direction", cameraController.isFrontCamera() ? "front" : "rear");
            } else if (view == mTopShelter || view == mBottomShelter) {
                // A tap on either shelter only closes open panels and the more menu.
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

    /**
     * Stays true until the mask panel is first opened with the history tag in front. That first
     * opening jumps to the next tag instead of the history page.
     */
    private boolean firstClassifyPending = true;
    /**
     * Scene whose filters the filter pager shows. filterObserver and initFilterPager build groups
     * from it.
     */
    private Scene currentScene = Scene.NONE;
    /**
     * Last gender value from a face reading. It is passed to the sticker adapter as the icon
     * style.
     */
    private int faceLevel = 0;

    private CameraRenderer.RendererListener rendererListener = new CameraRenderer.RendererListener() {
        @Override
        public void onSizeChanged(final int w, final int h) {
            // Ignored unless resumed. The effect is handed to the renderer again and the face view
            // learns the new source size.
            if (isResumed()){
                refreshEffectCallback();
                mFaceTrackingView.setSourceSize(w, h);
            }
        }

        @Override
        public void onSceneChanged(final Scene scene, final CameraRenderer.FaceInfo info) {
            // The scene result is handled on the UI thread, where the scene fields and views are
            // read.
            if (isResumed() && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pendingScene = scene;
                        if (scene == Scene.WOMAN || scene == Scene.MAN) {
                            faceInfo = info;
                            // A reading counts as a face only when its age is above zero. Until
                            // then only pendingScene changes.
                            if (info != null && info.ageValue > 0) {
                                if (currentScene != pendingScene) {
                                    List<com.ss.android.eyeu.camera.effect.EffectGroup> realFilters =
                                        FilterManager.buildFilterGroups(scene);
                                    // The new scene is adopted only if FilterManager has filters
                                    // for it. Beauty is switched on either way.
                                    if (realFilters != null && !realFilters.isEmpty()) {
                                        currentScene = pendingScene;
                                    }
                                    mGlSurfaceView.queueEvent(() -> cameraController.setBeautyEnabled(true));
                                }
                                if (faceLevel != info.genderValue) {
                                    faceLevel = info.genderValue;
                                }
                                if (TextUtils.isEmpty(userCountry)) {
                                    userCountry = AppSettings.getInstance().detectUserCountry(getContext());
                                }
                                // Runs on every valid face reading, not only when the gender
                                // changes.
                                applyCameraMode2(faceLevel);
                            }
                        } else if (scene == Scene.NONE) {
                            if (currentScene != pendingScene) {
                                // With no subject detected, beauty stays on for the front camera
                                // and is switched off for the rear camera.
                                if (cameraController.isFrontCamera()) {
                                    mGlSurfaceView.queueEvent(() -> cameraController.setBeautyEnabled(true));
                                } else {
                                    mGlSurfaceView.queueEvent(() -> cameraController.setBeautyEnabled(false));
                                }
                                currentScene = pendingScene;
                            }
                        } else {
                            // Any other scene turns beauty off, and is adopted only when filters
                            // exist for it.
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

        // The rectangles are stored on the UI thread, where buildMediaInfo later reads them.
        @Override
        public void onFocusAreas(final Rect[] rects) {
            if (isResumed() && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        faceRects = rects;
                    }
                });
            }
        }

        @Override
        public void onReset() {
            Logger.d(TAG, "onReset");
            // Hides the blur overlay and plays a 200 ms fade on it.
            mainHandler.post(() -> {
                mBlurImage.setVisibility(View.GONE);
                AlphaAnimation animation = new AlphaAnimation(1.f, 0.f);
                animation.setDuration(200);
                mBlurImage.startAnimation(animation);
            });
        }
    };

    private boolean collageCaptured = false;
    /**
     * True from the start of a video or GIF capture until it is finished. It guards
     * finishVideoRecording and stopGifRecording, and the GIF ReadyListener clears it.
     */
    private boolean recordingStarted = false;
    /**
     * Value of beauty slider 2. applyWhiten writes it to faceParams.setSmoothLevel, and onPause
     * saves it as the reshape-face preference.
     */
    private float faceSlimLevel = 0.5f;
    /**
     * Value of beauty slider 4. setEyeCornerLevel writes it to faceParams.setWhitenLevel, and
     * onPause saves it as the canthus preference.
     */
    private float contrastIntensity = 0.0f;

    /**
     * Screen width / 2 minus half the record button. For example, a 1080 px screen and a 200 px
     * button give 440.
     */
    private int cameraWidth;
    private boolean isCollageMode = false;

    /**
     * Handles touches on the preview surface. A double tap flips the camera, and a single tap
     * closes the topmost open layer or otherwise focuses at the touch point.
     */
    private GestureDetector.OnGestureListener popGestureListener = new GestureDetector.SimpleOnGestureListener(){
        // Returning true for the down event is what lets the detector go on to report taps.
        @Override
        public boolean onDown(MotionEvent e) {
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

        // GestureDetector also reports this for the first tap of a double tap. A double tap can
        // therefore close a panel or start a focus before the camera flips.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Order of precedence: more menu, mask panel, beauty panel, filter panel, and only
            // then focus.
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
     * A press-and-hold comparison. While the button is held the renderer draws without effects,
     * and on release the effects come back.
     */
    private View.OnTouchListener contrastTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event is consumed (true is returned below), so this listener also receives the
            // matching UP or CANCEL.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (cameraController != null)
                    cameraController.disableEffect();
                ViewCompat.animate(mContrast).scaleX(0.9f).scaleY(0.9f).setDuration(50).start();
            }

            else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (cameraController != null) {
                    cameraController.enableEffect();
                    // After 100 ms the filter change is queued onto the GL thread, so the filter
                    // is read again once effects are back on.
                    mGlSurfaceView.postDelayed(() -> mGlSurfaceView.queueEvent(() -> cameraController.notifyFilterChange()), 100L);
                    EventReporter.onEvent("camera_click_original");

                }
                ViewCompat.animate(mContrast).scaleX(1.0f).scaleY(1.0f).setDuration(50).start();
            }
            return true;
        }
    };
    /**
     * Watches the sticker list for flings past its ends and turns them into page changes.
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
            // The detector can report a fling without its starting event; that case is ignored.
            if (event1 == null || event2 == null)
                return false;
            // At position 0, a swipe more than 20 px to the right opens the previous page. For
            // example, moving from x 100 to 130 on a page with index 2 calls scrollToPage(1), and
            // scrollToPage ignores a page below 0.
            if (classifyIndex == 0 && event2.getX() - event1.getX() > 20 && Math.abs(velocityX) > 0) {
                scrollToPage(classifyInsertCount - 1);
            }
            // At the last position, a swipe more than 20 px to the left opens the next page;
            // scrollToPage ignores an index past the last tag.
            if (classifyIndex == adapter.getItemCount() - 1 && event1.getX() - event2.getX() > 20 && Math.abs(velocityX) > 0){
                scrollToPage(classifyInsertCount + 1);
            }
            return false;
        }
    };

    private OrientationEventListener orientationListener = null;
    /**
     * Arguments from the host: from, navigate_action and effect_param. applyNavigateEffect removes
     * navigate_action once it has acted on it.
     */
    private Bundle navigateParam = null;
    private int lastOrientation = -1;
    /**
     * Page that the tag list is centred on when the mask panel opens with restoreSelection.
     * applyNavigateEffect sets it; it is -1 otherwise.
     */
    private int mPendingClassifyIndex = -1;
    private boolean isFirstResume = true;
    private boolean isPaused = false;

    /**
     * The argument is a countdown mode. 1 gives a 3 s helper and 2 a 7 s helper; 0 detaches the
     * helper from the record button so it shoots immediately. The icon is redrawn first through
     * setRecordUi.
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
            // Any non-zero server value shows the button.
            boolean visible = appSettings.getFaceSwapEnable() != 0;
            // The visibility change is posted to the view, so it runs on the UI thread.
            mChangeFace.post(() -> mChangeFace.setVisibility(visible ? View.VISIBLE : View.GONE));

            if(visible){
                EventReporter.onEvent("camera_change_button_shown");
            }

            // 首次出现提示
            if (visible && appSettings.getFaceSwapOperationShowed() == 0) {
                // The one-time hint waits 1 s and is skipped if the activity is finishing by then.
                // showChangeFaceHint marks it as shown.
                mainHandler.postDelayed(() -> {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        showChangeFaceHint();
                    }
                }, 1000);
            }
        } catch (Exception e){
            // A failure here only prints the stack trace and leaves the button as it was.
            e.printStackTrace();
        }
    }

    /**
     * Set when the gallery is opened and consumed by the next onResume, which may then show the
     * score window.
     */
    private boolean canPraise = false;

    long lastBackPressTime = -1;

    long recordStartTime = -1L;
    long recordStopTime = -1L;
    boolean frameReady = false;
    boolean frameConsumed = false;
    Object frameLock = new Object();
    private String lastSelectedKey = "";
    boolean photoTaken = false;
    boolean videoRecorded = false;
    boolean saving = false;
    boolean pausedByUser = false;
    boolean surfaceCreated = false;
    boolean cameraOpened = false;
    boolean effectLoaded = false;

    //<editor-fold desc="拼图相关">
    private void releaseCollageTip(){
        // Drops the composer and its photos and resets the tip's cell selection. With nothing
        // held, only the reset runs.
        if(collageBuilder != null){
            collageBuilder.clear();
            collageBuilder = null;
        }
        if(mCollageTipView != null){
            mCollageTipView.resetSelection();
        }
    }

    /**
     * Maps the three buttons to preview modes 0, 1 and 2 and always ends any collage first.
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
        // clearCollageSelection does nothing unless a collage view is selected.
        clearCollageSelection();
        Logger.e(TAG, "onChangePreviewClick, cameraMode = " + cameraMode+
                ", previewModeSize = " + previewMode);
        // Clearing the reference makes the next collage choice see no previous collage, so its
        // preview always animates.
        if(cameraMode == 1){
            collageImageView = null;
        }
        highlightPreview(previewMode);
        // The preview moves only when the mode actually changed; the highlight is refreshed either
        // way.
        if(oldPreviewMode != previewMode)
            animateToPreviewMode(previewMode);
        EventLogger.onEvent("camera_change_aspect_ratio", "aspect_ratio", AspectRatioLabels.ratioName(previewMode));
    }

    @OnClick({R.id.collage_3_4_4, R.id.collage_3_4_2, R.id.collage_3_4_2_1,
              R.id.collage_1_1_4, R.id.collage_1_1_2, R.id.collage_1_1_2_1,
              R.id.collage_9_16_4, R.id.collage_9_16_2})
    public void onFrontCollageClick(View v){
        hidePopMore();
        // Kept so that applyCollageSelection can skip the preview animation when the new collage
        // uses the same aspect ratio.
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
        // Logged after applyCollageSelection, so the label reflects the collageType now in effect.
        // Tapping the current collage again leaves everything unchanged but still logs.
        EventLogger.onEvent("camera_change_aspect_ratio", "aspect_ratio", AspectRatioLabels.sizeRatioName(collageType));

    }

    /**
     * Acts only when the chosen view's collage type differs from the current one. It takes over
     * the collage's aspect ratio as previewMode, starts a new composer and sets the tip grid.
     */
    private void applyCollageSelection(){
        if(collageImageView != null && collageType != collageImageView.getCollageType()){
            collageType = collageImageView.getCollageType();
            highlightCollage(collageType);
            int photoCount = collageImageView.getPhotoCount();
            boolean shouldMirror = collageImageView.isMirrored();
            previewMode = collageImageView.getPhotoType();
            // No previous collage, or one with a different photo type, means the preview has to
            // move.
            boolean needAnimate = previousCollage == null || previousCollage.getPhotoType() != previewMode;
            if(needAnimate)
                animateToPreviewMode(previewMode);
            releaseCollageTip();
            // releaseCollageTip must run before the new composer is created, since it clears
            // collageBuilder.
            isCollageMode = true;
            collageBuilder = new CollageComposer(previewMode, photoCount, shouldMirror, getActivity());
            // Grid size from photo count and mirroring: 4 photos give 2×2, 2 mirrored give 1 row
            // by 2 columns, and 2 not mirrored give 2 rows by 1 column.
            int rowCount = photoCount > 2 || !shouldMirror ? 2 : 1;
            int columnCount = photoCount > 2 || shouldMirror ? 2 : 1;
            mCollageTipView.setParams(previewMode, columnCount, rowCount);
            showCollageTip();
            refreshCollageLayout();
        }
    }

    /**
     * Makes the tip visible and starts 300 ms animations from its centre, the scale using an
     * overshoot.
     */
    public void showCollageTip(){
        mCollageTipView.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        mCollageTipView.startAnimation(alphaAnimation);

        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        mCollageTipView.startAnimation(scaleAnimation);
    }

    private void clearCollageSelection(){
        // Only acts when a collage view is selected. The view reference stays, but collageType
        // becomes -1 so the same collage can be chosen again.
        if(collageImageView != null){
            collageType = -1;
            highlightCollage(collageType);
            if(isCollageMode)
                releaseCollageTip();
            refreshCollageLayout();
            mCollageTipView.setVisibility(View.GONE);
            isCollageMode = false;
            // With no previous collage, the next choice always animates the preview.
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
     * Dims all eleven ratio and collage buttons to 0.35 and then lights only the collage of the
     * given type. -1 leaves everything dim; the case order matches the array in
     * applyCollageSelection2.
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

    /**
     * Lights one of the three ratio buttons: 0 is 9:16, 1 is 3:4 and 2 is 1:1. Mode 3 leaves all
     * three dim.
     */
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

    @OnClick(R.id.iv_mask)
    void onMaskIconClick(){
        // Opens the sticker panel without restoring a saved page. The red dot is cleared the first
        // time only.
        setMaskPanelVisible(false);
        if(!appSettings.hasClickedMask()){
            appSettings.setHasClickedMask(true);
            mMaskRedPointImageView.setVisibility(View.GONE);
        }
        EventReporter.onEvent("camera_click_sticker_button");
    }

    @OnClick(R.id.iv_close_sticker)
    void onCloseMaskIconClick(){
        hideMaskPanel();
    }

    @OnClick(R.id.iv_beauty)
    void onBeautyIconClick(){
        hidePopMore();
        showBeautyPanel();
        // The "new" marker on the beauty icon goes away after the first click and is remembered in
        // settings.
        if(!appSettings.hasClickedBeauty()){
            appSettings.setHasClickedBeauty(true);
            mMaskNewBeautyImageView.setVisibility(View.GONE);
        }
        EventReporter.onEvent("camera_click_beauty_button");
    }

    /**
     * The filter icon toggles its panel. showFilterPanel also closes the mask and beauty panels.
     */
    @OnClick(R.id.iv_filter)
    void onFilterIconClick(){
        hidePopMore();
        if(filterPanelShown){
            hideFilterPanel();
        } else {
            showFilterPanel();
        }
        EventReporter.onEvent("camera_click_filter_button");
    }

    @OnClick(R.id.iv_effect_store)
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
     * Restores the defaults: 0.5 for the two beauty sliders and for sliders 2 and 3, and 0 for
     * sliders 4 to 6. Each faceParams call assigns the field inside its argument, so the field and
     * cameraEffect change together.
     */
    @OnClick(R.id.iv_reset) void onResetIconClick(){
        cameraEffect.beauty.smoothLevel = 0.5f;
        mSmoothIntensity = 0.5f;
        cameraEffect.beauty.whitenLevel = 0.5f;
        mToneIntensity = 0.5f;
        cameraEffect.faceParams.setSmoothLevel(faceSlimLevel = 0.5f);
        cameraEffect.faceParams.setSlimLevel(eyeEnlargeLevel = 0.5f);
        cameraEffect.faceParams.setWhitenLevel(contrastIntensity = 0.0f);
        cameraEffect.faceParams.setSharpenLevel(eyeEnlargeIntensity =0.0F);
        cameraEffect.faceParams.setEnlargeLevel(faceSlimIntensity=0.0F);
        // Both changes are queued onto the GL thread after all fields are written, so the renderer
        // reads one consistent set.
        mGlSurfaceView.queueEvent(() -> cameraController.notifyBeautyChange());
        mGlSurfaceView.queueEvent(() -> cameraController.notifyReshapeChange());
        // Puts the seek bar at the reset value of the slider in view, using the same mapping as
        // beautyProgress.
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
            // Slider 6 keeps its value negated, so the seek bar shows the negation. After a reset
            // it is 0 either way.
            dest = (int)(-faceSlimIntensity * 100);
        }
        mIntensitySeekBar.setProgress(dest).invalidate();
        ToastUtils2.showToast(getContext(), R.string.has_reset_default);
        EventReporter.onEvent("camera_click_reset");
    }
    private boolean zoomPanelShown = false;
    /**
     * Value of beauty slider 6, stored as the negated slider position: a slider at 30 stores -0.3.
     * setNoseLongLevel writes it to faceParams.setEnlargeLevel.
     */
    private float faceSlimIntensity = 0;
    long lastActionTime = -1;
    private boolean pendingFlag;
    boolean autoHideFeatureSelector = false;

    /**
     * Opens the sticker panel unless the beauty panel is visible. restoreSelection centres the tag
     * list on mPendingClassifyIndex instead of snapping.
     */
    private void setMaskPanelVisible(boolean restoreSelection) {
        // The sticker panel never opens over the beauty panel; the call then does nothing.
        if (mBeautySelectorPanel.getVisibility() != View.VISIBLE) {
            maskPanelShown = true;
            // The slide-in runs only from INVISIBLE, the state hideMaskPanel leaves. A second call
            // while the panel is open skips straight to the delayed centring.
            if (mMaskSelectorPanel.getVisibility() == View.INVISIBLE) {
                AnimationHelper.fadeOut(maskBeautyContainer, true);
                AnimationHelper.fadeOut(mFeatureRecycleView, true);
                AnimationHelper.fadeOut(mFeatureIndicatorPoint, true);

                mMaskSelectorPanel.setVisibility(View.VISIBLE);
                mMaskSelectorPanel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up));
                // maskPanelShown is already true here, so applyCameraMode picks the stroke colour
                // used while the panel is open in photo mode.
                applyCameraMode(cameraMode != 2 ? previewMode : 2);
                mCloseSticker.setVisibility(View.VISIBLE);
                mCloseSticker.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up));
            }
            // The record button ignores touches while the panel covers it. The global layout
            // listener in onViewCreated enforces the same rule.
            mRecordButton.setTouchEnabled(false);

            // The centring waits 400 ms for the slide-in and is dropped if the panel was closed in
            // the meantime.
            mStickerClassifyRecycleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (maskPanelShown) {
                        // With a pending page that differs from the current one, the tag list is
                        // centred on that page; otherwise it is only snapped to the nearest item.
                        if (restoreSelection) {
                            if (mPendingClassifyIndex != classifyInsertCount) {
                                mStickerClassifyRecycleView.scrollToPositionCentered(mPendingClassifyIndex);
                            } else {
                                mStickerClassifyRecycleView.snapToCenter();
                            }
                        } else if (firstClassifyPending && stickerTags.size() > 0 && MediaConfig.stickerCategories[0].equals(stickerTags.get(0))) {
                            // On the first opening, when the history tag leads, tag 1 is centred
                            // instead. The sticker list is then centred on classifyIndex.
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
     * Closes the sticker panel, brings back the controls it covered and puts on the empty Sticker,
     * so closing the panel also removes any sticker.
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
            // maskPanelShown is already false here, so the record button gets the closed-panel
            // stroke colour.
            applyCameraMode(cameraMode != 2 ? previewMode : 2);
            applySticker(new Sticker());
        }
        // Touches come back even if the panel was already hidden.
        mRecordButton.setTouchEnabled(true);
        if (autoHideFeatureSelector) {
            hideFeatureSelector();
        }
    }

    /**
     * Panels are exclusive: the mask and filter panels are closed before the beauty panel slides
     * in over the record button's area.
     */
    private void showBeautyPanel() {
        if (maskPanelShown) {
            hideMaskPanel();
        }

        if (filterPanelShown) {
            hideFilterPanel();
        }

        beautyPanelShown = true;
        AnimationHelper.fadeOut(maskBeautyContainer, true);
        AnimationHelper.fadeOut(mFeatureRecycleView, true);
        AnimationHelper.fadeOut(mFeatureIndicatorPoint, true);
        AnimationHelper.fadeOut(mEffectContainer, true);
        // The record button fades too, so nothing can be shot while adjusting beauty.
        AnimationHelper.fadeOut(mRecordButton, true);

        mBeautySelectorPanel.setVisibility(View.VISIBLE);
        mBeautySelectorPanel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up));
        mReset.setVisibility(View.VISIBLE);
        mReset.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up));
        EventReporter.report("camera_reset_show");
    }

    /**
     * With the panel already hidden only the flag changes. Otherwise everything faded by
     * showBeautyPanel comes back and the reset button slides out.
     */
    private void hideBeautyPanel() {
        beautyPanelShown = false;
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
     * Same exclusivity as showBeautyPanel: the other panels close first, then the controls fade
     * and the filter panel slides in.
     */
    private void showFilterPanel() {
        if (maskPanelShown) {
            hideMaskPanel();
        }

        if (beautyPanelShown) {
            hideBeautyPanel();
        }

        filterPanelShown = true;
        AnimationHelper.fadeOut(maskBeautyContainer, true);
        AnimationHelper.fadeOut(mFeatureRecycleView, true);
        AnimationHelper.fadeOut(mFeatureIndicatorPoint, true);
        AnimationHelper.fadeOut(mEffectContainer, true);
        AnimationHelper.fadeOut(mRecordButton, true);

        mFilterSelectorPanel.setVisibility(View.VISIBLE);
        mFilterSelectorPanel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_up));
    }

    /**
     * With the panel already hidden only the flag changes. Otherwise the faded controls return and
     * the panel slides out.
     */
    private void hideFilterPanel() {
        filterPanelShown = false;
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

    /**
     * Makes the more menu visible and invalidates it so it redraws right away.
     */
    private void showPopMore() {
        mPopMore.setVisibility(View.VISIBLE);
        mPopMore.invalidate();
    }

    private void hidePopMore() {
        mPopMore.setVisibility(View.GONE);
    }

    /**
     * The argument is a preview mode. 0 and 3 give a white stroke over the preview; the others
     * give one of two fixed colours, the first only while the sticker panel is open in photo mode.
     */
    private void applyCameraMode(int mode) {
        if (mode == 0 || mode == 3) {
            mRecordButton.setStrokeColor(Color.WHITE, true);
        } else {
            boolean selected = maskPanelShown && cameraMode == 1;
            mRecordButton.setStrokeColor(selected ? Color.parseColor("#e6e6e6") : Color.parseColor("#4c4c4c"), false);
        }
    }

    /**
     * Opening the gallery counts as reading everything, so the badge count is reset and the next
     * resume may ask for a rating.
     */
    @OnClick(R.id.gallery)
    void onGalleryBtnClick() {
        hidePopMore();
        hideBeautyPanel();

        EventLogger.logEvent("camera_click_album_button", "red_point_number", appSettings.getUnreadMediaNumber());

        startActivity(new Intent(getContext(), GalleryActivity.class));
        appSettings.setUnreadMediaNumber(0);
        canPraise = true;

        clearCollageSelection();
    }

    /**
     * Passes the face's gender value to the sticker adapter as its icon style.
     */
    private void applyCameraMode2(int mode) {
        adapter.setIconStyle(mode);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating without a parent means the layout root's own layout_* attributes are ignored;
        // the host gives the view its size.
        View view = inflater.inflate(R.layout.fragment_camera_new_ui, null);
        // Fills every BindView, BindDimen, BindColor and BindArray field. Everything in
        // onViewCreated depends on it.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The order matters: cameraEffect must exist before loadSettings and restoreEffectState; the
     * renderer before the listeners that use it; and the list adapters before applyBeautyLevel and
     * the orientation listener read them.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resource paths (effect model, stickers, filters) hang off the base dir.
        EyeUResourceUtils.initBaseDir(getContext());

        // With a 1080 px wide screen, previewBaseWidth and edgeItemMargin become 1080 and 540.
        previewBaseWidth = ToastUtils2.getScreenWidth(getContext());
        galleryOffset = ToastUtils2.getScreenHeight(getContext()) + ScreenUtils.getNavigationBarSize(getContext()).y;
        edgeItemMargin = ToastUtils2.getScreenWidth(getContext()) / 2;
        cameraWidth = ToastUtils2.getScreenWidth(getContext()) / 2 - mRecordButtonInPx / 2;

        // The thread is started before its looper is asked for; getLooper waits until the looper
        // exists.
        cameraThread = new HandlerThread(TAG);
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
        cloudDownloader = FileDownloader.getInstance();
        mainHandler = new Handler();
        appSettings = AppSettings.getInstance();
        // AppSettings calls back onStickersLoaded and the application calls onSettingsLoaded; both
        // registrations are undone in onDestroyView.
        appSettings.setListener(this);

        updateChangeFaceVisibility();

        EyeUApplication.getInstance().addSettingsListener(this);

        // A beauty set, empty reshape params, the empty sticker and the default effect. The
        // renderer receives this same object through setCameraEffect.
        cameraEffect = new EffectManager(
                EffectManager.getCurrentBeauty(),
                new ShapeParams(),
                new Sticker(),
                EffectManager.createEffect());

        // Restores saved values first, then pushes them into cameraEffect, then draws the timer
        // icon for the saved countdown mode.
        loadSettings();
        restoreEffectState();
        updateCountDownTimer(countDownMode);

        accelerometer = new Accelerometer(getContext().getApplicationContext());

        // The renderer gets the application context, so it does not hold on to the activity.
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

        // The auto-save switch also toggles mirroring on the renderer.
        mAutoSaveSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            autoSaveEnabled = isChecked;
            if (cameraController != null) {
                cameraController.setMirror(autoSaveEnabled);
            }
            EventReporter.report("camera_auto_save", "mode", autoSaveEnabled ? "on" : "off");
        });
        // The listener runs only when the state changes, so a saved "on" mirrors the renderer and
        // logs once at start, while a saved "off" does neither.
        mAutoSaveSwitch.setChecked(autoSaveEnabled);

        // The preview surface passes every touch to popGestureListener.
        GestureDetector gestureListener = new GestureDetector(getContext(), popGestureListener);
        mGlSurfaceView.setOnTouchListener((v, event) -> gestureListener.onTouchEvent(event));
        mGlSurfaceView.setKeepScreenOn(true);

        // Held down on panel so that this scroll events doesn't get propagated to camera feed.
        mMaskSelectorPanel.setOnTouchListener((v, event) -> true);
        mBeautySelectorPanel.setOnTouchListener((v, event) -> true);

        mContrast.setOnTouchListener(contrastTouchListener);

        mBeautyImageView.setTag(pendingScene);

        // Maps the record button to capture paths. A tap shoots a photo; a recording start begins
        // video in mode 0 or a GIF in mode 2. In mode 1 the timer and control changes still run.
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

                // Removing before posting keeps only one timer chain running.
                mainHandler.removeCallbacks(recordTimerTask);
                mainHandler.post(recordTimerTask);

                mRecorderContainer.setVisibility(View.VISIBLE);
                mRecorderIndicator.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.recording_anim));
                // White text with a shadow over the preview in modes 0 and 3, and black text over
                // the shelter otherwise.
                mRecorderTimeText.setTextColor(previewMode == 0 || previewMode == 3 ? Color.WHITE : Color.BLACK);
                mRecorderTimeText.setShadowLayer(previewMode == 0 || previewMode == 3 ? 8 : 0, 0, 0, Color.parseColor("#4d000000"));
                // Controls disappear instantly, without animation, while recording.
                setControlsState(previewMode, false, false);
            }

            // Finishes the capture path that matches the mode, then hides the timer and shows the
            // controls again.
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

        // Loads sticker pages on the shared pool. The page fields are reset right after and are
        // read once the loader's results reach the main thread.
        loadTask = new BitmapLoadTask(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        classifyIndex = 0;
        classifyInsertCount = 0;

        // The mode, sticker, tag, filter and beauty lists must exist before applyBeautyLevel below
        // colours them.
        initFeatureRecycleView();
        initMaskRecycleView();
        initStickerClassifyRecycleView();
        initFilterPager();
        initBeautyRecycleView();

        // Turns sensor readings into a control rotation and sticker item angle.
        orientationListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {
            private final int DIS_MAX = 10;
            private long rotateTime = -1;

            @Override
            public void onOrientationChanged(int orientation) {
                // No rotation in 1:1 preview or GIF mode.
                if (previewMode == 2 || cameraMode == 2) {
                    return;
                }
                // Snap the sensor angle to a right angle; readings between them give -1.
                int rotateAngle = -1;
                // Each window is 10° wide on either side and open at both ends. A reading of 85
                // gives 270, 280 gives 90, and 45 falls between windows and gives -1.
                if (orientation > 360 - DIS_MAX || orientation < 0 + DIS_MAX) {
                    rotateAngle = 0;
                } else if (orientation > 90 - DIS_MAX && orientation < 90 + DIS_MAX) {
                    rotateAngle = 270;
                } else if (orientation > 180 - DIS_MAX && orientation < 180 + DIS_MAX) {
                    rotateAngle = 180;
                } else if (orientation > 270 - DIS_MAX && orientation < 270 + DIS_MAX) {
                    rotateAngle = 90;
                }

                // rotateTime marks when the device last reached a new right angle.
                if (rotateAngle != -1 && deviceOrientation != rotateAngle) {
                    deviceOrientation = rotateAngle;
                    rotateTime = System.currentTimeMillis();
                }

                // The rotation is applied only after the angle has held for more than 100 ms, on a
                // later sensor reading, and only when the sticker adapter is not already at that
                // angle.
                if (rotateAngle != -1 && rotateAngle != adapter.getRotationAngle()) {
                    if (System.currentTimeMillis() - rotateTime > 100) {
                        rotateVisibleMaskItems(rotateAngle);
                        rotateControls(rotateAngle, true);
                    }
                }
            }
        };

        // Sends the slider value, divided by 100, to the setter of the selected beauty item. For
        // example, 40 on item 6 calls setNoseLongLevel(-0.4).
        mIntensitySeekBar.setOnSeekProgressListener(new DoubleSeekBar.ProgressChangeListener() {
            @Override
            public void onProgressChanged(int currentPoint, boolean isFromUser) {
                if (beautySelector.getSelectedPosition() == 0) {
                    setSmoothLevel(currentPoint / 100F);
                } else if (beautySelector.getSelectedPosition() == 1) {
                    applySmoothness(currentPoint / 100F);
                } else if (beautySelector.getSelectedPosition() == 2) {
                    applyWhiten(currentPoint / 100F);
                } else if (beautySelector.getSelectedPosition() == 3) {
                    applyContrast(currentPoint / 100F);
                } else if (beautySelector.getSelectedPosition() == 4) {
                    setEyeCornerLevel(currentPoint / 100F);
                } else if (beautySelector.getSelectedPosition() == 5) {
                    setNoseNarrowLevel(currentPoint / 100F);
                } else if (beautySelector.getSelectedPosition() == 6) {
                    setNoseLongLevel(-currentPoint / 100F);
                }
                // Only user drags are logged, and reportBeautyUsage logs each slider at most once.
                if (isFromUser) {
                    reportBeautyUsage();
                }
            }
        });

        cameraController.setFaceListenerEnabled(true);
        // Runs once after the first layout, when item widths are known. It centres the mode list
        // on the last mode and the tag list on classifyIndex, then removes itself.
        mFeatureRecycleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mFeatureRecycleView.scrollToPositionCentered(mLastFeatureIndex);
                scrollClassifyToPosition(classifyIndex);
                mFeatureRecycleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // On every layout pass the record button takes touches only while the sticker panel is not
        // visible.
        mMaskSelectorPanel.getViewTreeObserver().addOnGlobalLayoutListener(() -> mRecordButton.setTouchEnabled(mMaskSelectorPanel.getVisibility() != View.VISIBLE));

        // GIFs always use the 1:1 colour scheme; video and photo follow the saved preview mode.
        if (cameraMode == 0) {
            applyBeautyLevel(previewMode);
        } else if (cameraMode == 1) {
            applyBeautyLevel(previewMode);
        } else if (cameraMode == 2) {
            applyBeautyLevel(2);
        }

        // A sticker policy of 0 or more opens the sticker panel 2 s after start, if the activity
        // is still running then.
        if (appSettings.getStickerShowPolicy() >= 0) {
            mMaskImageView.postDelayed(() -> {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    setMaskPanelVisible(false);
                }
            }, 2000L);
        } else if (appSettings.getStickerShowPolicy() < -9) {
            // A policy below -9 opens the beauty panel right away; values from -9 to -1 open
            // nothing.
            showBeautyPanel();
        }

        if (mMaskSelectorPanel.getVisibility() == View.VISIBLE) {
            mStickerClassifyRecycleView.snapToCenter();
        }

        // Restores the saved aspect ratio, then in photo mode the saved collage, which may move
        // the preview again.
        restoreAspectRatio();
        applyCollageSelection2();
        // Asks for the location permission; showCamera runs once it is granted.
        LocationPermissionHandler.showCameraWithPermissionCheck(this);
    }

    /**
     * The "from" argument when the host gave one, otherwise "camera_shoot". It is logged with
     * every shot.
     */
    private String getFromSource() {
        return navigateParam != null && navigateParam.containsKey("from") ? navigateParam.getString("from") : "camera_shoot";
    }
    /**
     * Value of beauty slider 3. applyContrast writes it to faceParams.setSlimLevel, and onPause
     * saves it as the reshape-eye preference.
     */
    private float eyeEnlargeLevel = 0.5f;
    /**
     * Value of beauty slider 5. setNoseLongLevel's neighbour, setNoseNarrowLevel, writes it to
     * faceParams.setSharpenLevel.
     */
    private float eyeEnlargeIntensity = 0.f;
    /**
     * Refreshed after each switchCamera; buildMediaInfo logs it as the camera direction.
     */
    private boolean isFrontCamera = true;

    BitmapLoadTask loadTask = null;

    /**
     * Fades the filter name out. updateFilterIcon posts it 1500 ms after showing a name, and
     * showTipText runs it at once.
     */
    private Runnable hideFilterNameTask = new Runnable() {
        @Override
        public void run() {
            AnimationHelper.fadeOut(mFilterText, false);
        }
    };

    /**
     * Size of the video being recorded. The height is rounded down to an even number;
     * VideoSaveTask copies both into the MediaInfo.
     */
    private int recordWidth;

    private int recordHeight;

    boolean flagU = false, flagV = false, flagW = false, flagX = false, flagY = false, flagA = false;
    /**
     * The names last logged by reportPreviewEvent, used to skip repeated reports.
     */
    private String lastStickerName;
    private String lastFilterName;

    private boolean isWifiNetwork;
    /**
     * Shared with the renderer. The main thread writes its fields and then queues
     * notifyBeautyChange, notifyReshapeChange or notifyFilterChange on the GL thread.
     */
    private EffectManager cameraEffect;
    SpeedyScrollCenterLinearLayoutManager filterLayoutManager;
    
    /**
     * Starts video recording. Each drawn frame's RGBA rows for the visible part of the preview are
     * copied into a VideoRecorder sized to that part.
     */
    void onPhotoTaken() {
        // A non-null videoRecorder means a recording is in progress, so a second call only logs.
        // recordingStarted is the flag that recording is active.
        if (videoRecorder == null) {
            // The flag is set even when the size check below fails. finishVideoRecording then
            // starts VideoSaveTask, which finds no recorder, reports failure and takes a photo
            // instead.
            recordingStarted = true;
            int cropHeight;
            int cropWidth = cameraController.getShootVideoWidth();
            cropHeight = cameraController.getShootVideoHeight();
            if (cropWidth > 0 && cropHeight > 0) {
                int screenWidth = ToastUtils2.getScreenWidth(getContext());
                int screenHeight = ToastUtils2.getScreenHeight(getContext()) + ScreenUtils.getNavigationBarSize(getContext()).y;
                float scale = 1.f;
                float translationY = 0;
                // 3:4: the crop is 4/3 of the width, e.g. 720 wide gives 960 high. The scale
                // handed to the renderer is the visible height, screen width × 4/3 plus the
                // preview's upward shift, over the full screen height.
                if (previewMode == 1) {
                    cropHeight = (int) (4 * cropWidth / 3);
                    translationY = -mPreviewFrameLayout.getTranslationY();
                    scale = (screenWidth * 4.f / 3.f + (-mPreviewFrameLayout.getTranslationY())) / screenHeight;
                } else if (previewMode == 2) {
                    translationY = topShelterHeight - mPreviewFrameLayout.getTranslationY();
                    scale = (screenWidth + (topShelterHeight - mPreviewFrameLayout.getTranslationY())) / screenHeight;
                    cropHeight = cropWidth;
                }

                recordWidth = cropWidth;
                recordHeight = (cropHeight / 2) * 2; // 2의 정배수 로 재정의한다.
                // The screen offset is scaled to frame rows and rounded down to even. For example,
                // a 120 px offset on a 1080 px screen with a 720 px frame gives 80.
                final int cropTop = (int) (translationY / ToastUtils2.getScreenWidth(getContext()) * cropWidth) / 2 * 2;
                
                // A fresh share path per recording; VideoSaveTask reads the file back from it.
                mEffectName = EyeUResourceUtils.createVideoSharePath(getActivity());
                videoRecorder = new VideoRecorder(recordWidth, recordHeight, new File(mEffectName));
                cameraController.setFlash(flagFlashOn);
                cameraController.setBufferCallback(new CameraRenderer.BufferCallback() {
                    @Override
                    public void onBuffer(ByteBuffer buffer) {
                        if (videoRecorder != null) {
                            // Four bytes per pixel. The copy runs from row cropTop to cropTop +
                            // recordHeight, so with 720 px rows and cropTop 80 it starts at byte
                            // 230,400.
                            videoRecorder.pushRgbFrame(Arrays.copyOfRange(buffer.array(), cropTop * recordWidth * 4, (cropTop + recordHeight) * recordWidth * 4));
                        }
                    }
                }, scale);
            }
        } else {
            // A second start while a recorder exists only logs.
            Logger.e(TAG, "recording video already started!");
        }
    }

    /**
     * Switches the flash off and detaches the frame callback before saving, so no frame reaches
     * the recorder while it is stopped on the pool thread.
     */
    private void finishVideoRecording() {
        if (recordingStarted) {
            recordingStarted = false;
            cameraController.setFlash(false);
            cameraController.clearCallbacks();
            // autoSaveEnabled is passed as the task's watermark flag.
            new VideoSaveTask(this, autoSaveEnabled, getFromSource()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Starts a GIF capture from full-size frames. Unlike video, recordingStarted is set only when
     * the renderer already knows its frame size.
     */
    private void startGifRecording() {
        if (gifRecorder == null) {
            int cropHeight, cropWidth;

            cropWidth = cameraController.getShootVideoWidth();
            cropHeight = cameraController.getShootVideoHeight();
            if (cropWidth > 0 && cropHeight > 0) {
                EventReporter.onEvent("gif", "step", "shot");

                recordingStarted = true;

                // Frames are written to both GIF paths that CameraShootTask later hands to
                // EditGifActivity.
                gifRecorder = new GifMaker(getActivity(), cameraController.getShootVideoWidth(), cameraController.getShootVideoHeight(), EyeUResourceUtils.getLastNormalGifPath(getContext()), EyeUResourceUtils.getLastFastGifPath(getContext()));
                setGifRecordListener();
                cameraController.setFlash(flagFlashOn);
                // Frame row where the visible square starts: the shelter height plus the preview's
                // upward shift, scaled from screen to frame width.
                final int cropTop = (int) ((topShelterHeight - mPreviewFrameLayout.getTranslationY()) / ToastUtils2.getScreenWidth(getContext()) * cameraController.getShootVideoWidth());
                cameraController.setBufferCallback(new CameraRenderer.BufferCallback() {
                    long frameStartTime = -1;
                    int sampleInterval = -1;
                    @Override
                    public void onBuffer(ByteBuffer buffer) {
                        // The first frame only starts the clock and is not pushed.
                        if (frameStartTime == -1) {
                            frameStartTime = System.currentTimeMillis();
                        } else {
                            if (sampleInterval == -1 && frameStartTime != -1) {
                                float framePerSecond = 1000f / (System.currentTimeMillis() - frameStartTime);
                                Logger.d(TAG, "startRecordingGif: frame rate per second is " + framePerSecond);
                                // The gap between the first two frames sets the sampling. 40 ms
                                // gives 25 fps, so every 5th frame is kept, about 5 a second.
                                // Anything under 2.5 fps rounds to 0 and is raised to 1, which
                                // keeps every frame.
                                sampleInterval = Math.round(framePerSecond / 5f);
                                if (sampleInterval < 1) {
                                    sampleInterval = 1;
                                }
                                Logger.d(TAG, "startRecordingGif: frame sample internal is " + sampleInterval);
                            }

                            if (gifRecorder != null) {
                                gifRecorder.pushFrame(buffer, cropTop, sampleInterval);
                            }
                        }
                    }
                }, 1.0f);

            }
        } else {
            Logger.e(TAG, "recording gif already started!");
        }
    }

    /**
     * When the maker reports it is ready, the capture ends here: flag cleared, flash off,
     * callbacks removed, and CameraShootTask waits for encoding on the pool.
     */
    private void setGifRecordListener() {
        gifRecorder.setListener(new GifMaker.ReadyListener() {
            @Override
            public void onReady() {
                recordingStarted = false;
                cameraController.setFlash(false);
                cameraController.clearCallbacks();
                new CameraShootTask(NewUICameraFragment.this, NewUICameraFragment.this.getFromSource()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * Only calls gifRecorder.enableCallback(); the capture itself is ended by the ReadyListener
     * set above.
     */
    private void stopGifRecording() {
        if (recordingStarted && gifRecorder != null) {
            gifRecorder.enableCallback();
        }
    }

    /**
     * Collects what was used for the shot into the log data. Any exception is only printed, so the
     * fields set before it are kept.
     */
    private MediaInfo buildMediaInfo() {
        MediaInfo mi = new MediaInfo();

        try {
            // Source 2 is a camera shot; savePhoto changes it to 4 for a finished collage.
            mi.mediaSource = 2;
            mi.stickerName = TextUtils.isEmpty(cameraEffect.sticker.name) ? "none" : cameraEffect.sticker.name;
            // Pages after the first start with a null placeholder, so their positions shift down
            // by one. Position 3 on page 2 is logged as 2. With no sticker the position is 0.
            mi.stickerPos = (classifyInsertCount == 0) ? (TextUtils.isEmpty(cameraEffect.sticker.name) ? 0 : classifyIndex) : (TextUtils.isEmpty(cameraEffect.sticker.name) ? 0 : (classifyIndex - 1));
            // Throws on an empty tag list, which the callers' addEmptyStickerTag guards against.
            mi.stickerTag = stickerTags.get(classifyInsertCount);

            mi.filterName = TextUtils.isEmpty(cameraEffect.effect.name) ? "none" : cameraEffect.effect.name;
            mi.filterPos = TextUtils.isEmpty(cameraEffect.effect.name) ? 0 : filterIndex;
            mi.filterTag = TextUtils.isEmpty(cameraEffect.effect.name) ? "none" : FilterManager.sceneOf(cameraEffect.effect.name);

            // Levels are tenths, truncated. 0.5 gives 50 and then 5; the negated nose-long value
            // -0.3 gives -30 and then -3.
            mi.beautySmoothLevel = (int)(mSmoothIntensity * 100) / 10;
            mi.beautyWhitenLevel = (int)(mToneIntensity * 100) / 10;

            mi.faceLevel = (int)(faceSlimLevel * 100) / 10;
            mi.eyeLevel = (int)(eyeEnlargeLevel * 100) / 10;
            mi.eyeCornerLevel = (int)(contrastIntensity * 100) / 10;
            mi.noseNarrowLevel = (int)(eyeEnlargeIntensity * 100) / 10;
            mi.noseLongLevel = (int)(faceSlimIntensity * 100) / 10;

            // 0° and 180° count as vertical, 90° and 270° as horizontal.
            mi.orientation = deviceOrientation % 180 == 0 ? "vertical" : "horizontal";
            mi.cameraDirection = isFrontCamera ? "front" : "rear";
            if (isCollageMode) {
                mi.aspectRatio = AspectRatioLabels.sizeRatioName(collageType);
            } else {
                mi.aspectRatio = AspectRatioLabels.ratioName(previewMode);
            }
            mi.previewModeSize = previewMode;
            mi.cameraTimer = countDownMode;

            mi.scene = currentScene.toString();
            // Person data is filled only when the scene is a person and the face reading carried
            // an age; the face count then defaults to 1.
            if (currentScene.isPerson() && null != faceInfo) {
                if (faceInfo.ageValue != 0) {
                    mi.isPerson = true;
                    mi.gender = faceInfo.genderValue == 0 ? "female" : "male";
                    mi.age = (int) faceInfo.ageValue;
                    mi.beautiful = (int) faceInfo.beautyValue;
                    mi.expression = faceInfo.expressionValue;
                    if (faceRects != null) {
                        mi.faceCount = faceRects.length;
                    } else {
                        mi.faceCount = 1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mi;
    }

    /**
     * Snaps the sticker list to whichever item is nearest the centre.
     */
    private void resetMaskView() {
        mMaskRecyclerView.snapToCenter();
    }

    /**
     * Applies the item at pos on the current page. Placeholders at either end switch pages
     * instead, and a sticker that is not downloaded is fetched and put on later by
     * onStickerDownloaded.
     */
    private void applyStickerAt(int pos) {
        if (null == getActivity() || getActivity().isFinishing())
            return;

        // Read on each call, so the prefetch rule follows the current network.
        isWifiNetwork = NetworkUtils.isWifi(getActivity());
        
        // Positions outside the current page list are ignored.
        if (pos < 0 || pos > adapter.getItemCount() - 1)
            return;

        Logger.i(TAG, "switchFaceId " + pos);

        // The old action tip goes away before the new sticker may bring its own.
        showTipText(null);

        // The last position is the next-page placeholder, unless this is the last page. Position 0
        // leads to the previous page only from pages after the first, because page 0 starts with
        // the empty sticker.
        if (pos == adapter.getItemCount() - 1 && classifyInsertCount != classifyAdapter.getItemCount() - 1) {
            scrollToPage(classifyInsertCount + 1);
        } else if (pos == 0 && classifyInsertCount != 0) {
            scrollToPage(classifyInsertCount - 1);
        } else {
            Sticker sticker = adapter.getStickers().get(pos);
            
            if (sticker != null) {
                
                // A sticker not yet on disk is replaced by the empty sticker while it downloads,
                // so the previous sticker does not linger.
                if (sticker.isDownloaded(true)) {
                    applySticker(sticker);
                } else {
                    applySticker(new Sticker());
                    downloadStickerZip(sticker, sticker.getDownloadZipPath(true), classifyInsertCount, pos);
                }

                // On Wi-Fi, or when every sticker is bundled, the code also prefetches. If pos
                // lies within the first and last positions the tag list's layout manager reports
                // visible, each not-downloaded sticker at those positions on this page starts
                // downloading.
                if (isWifiNetwork || !hasCloudFiles()) {
                    Logger.d(TAG, "network is wifi or only has local sticker");
                    int lastItem = classifyLayoutManager.findLastVisibleItemPosition();
                    int firstItem = classifyLayoutManager.findFirstVisibleItemPosition();
                    int stickerCount = adapter.getStickers().size();
                    if (pos >= firstItem && pos <= lastItem) {
                        while (firstItem <= lastItem && firstItem < stickerCount) {
                            sticker = adapter.getStickers().get(firstItem);
                            // A null entry ends the prefetch loop early.
                            if (sticker == null)
                                return;
                            if (!sticker.isDownloaded(true)) {
                                try {
                                    downloadStickerZip(sticker, sticker.getDownloadZipPath(true), classifyInsertCount, firstItem);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            firstItem++;
                        }
                    }
                }
            }
        }
    }

    /**
     * The new config takes the current strength. The renderer is told on the GL thread, and the
     * filter's name is shown.
     */
    private void applyFilter(EffectConfig config) {
        cameraEffect.effect = config;
        cameraEffect.effect.threshold = effectIntensity;
        currentFilterName = cameraEffect.effect.name;
        mGlSurfaceView.queueEvent(() -> cameraController.notifyFilterChange());

        updateFilterIcon(previewMode);
    }

    /**
     * Slider 0: stored in mSmoothIntensity and beauty.smoothLevel, then queued to the renderer as
     * a beauty change.
     */
    private void setSmoothLevel(float level) {
        mSmoothIntensity = level;
        cameraEffect.beauty.smoothLevel = level;
        mGlSurfaceView.queueEvent(() -> cameraController.notifyBeautyChange());
    }

    /**
     * Slider 1: stored in mToneIntensity and beauty.whitenLevel, then queued as a beauty change.
     */
    private void applySmoothness(float level) {
        mToneIntensity = level;
        cameraEffect.beauty.whitenLevel = level;
        mGlSurfaceView.queueEvent(() -> cameraController.notifyBeautyChange());
    }

    /**
     * Slider 2: stored in faceSlimLevel and faceParams.setSmoothLevel, then queued as a reshape
     * change.
     */
    private void applyWhiten(float level) {
        faceSlimLevel = level;
        cameraEffect.faceParams.setSmoothLevel(level);
        mGlSurfaceView.queueEvent(() -> cameraController.notifyReshapeChange());
    }

    /**
     * Slider 3: stored in eyeEnlargeLevel and faceParams.setSlimLevel, then queued as a reshape
     * change.
     */
    private void applyContrast(float level) {
        eyeEnlargeLevel = level;
        cameraEffect.faceParams.setSlimLevel(level);
        mGlSurfaceView.queueEvent(() -> cameraController.notifyReshapeChange());
    }

    /**
     * Slider 4: stored in contrastIntensity and faceParams.setWhitenLevel, then queued as a
     * reshape change.
     */
    private void setEyeCornerLevel(float level) {
        contrastIntensity =  level;
        cameraEffect.faceParams.setWhitenLevel(level);
        mGlSurfaceView.queueEvent(() -> cameraController.notifyReshapeChange());
    }

    /**
     * Slider 5: stored in eyeEnlargeIntensity and faceParams.setSharpenLevel, then queued as a
     * reshape change.
     */
    private void setNoseNarrowLevel(float level) {
        eyeEnlargeIntensity =  level;
        cameraEffect.faceParams.setSharpenLevel(level);
        mGlSurfaceView.queueEvent(() -> cameraController.notifyReshapeChange());
    }

    /**
     * Slider 6 receives the negated slider value: stored in faceSlimIntensity and
     * faceParams.setEnlargeLevel, then queued as a reshape change.
     */
    private void setNoseLongLevel(float level) {
        faceSlimIntensity =  level;
        cameraEffect.faceParams.setEnlargeLevel(level);
        mGlSurfaceView.queueEvent(() -> cameraController.notifyReshapeChange());
    }
    /**
     * Logs the first user change of each of the seven sliders. The flags live in the fragment, so
     * each report happens at most once per fragment instance.
     */
    private void reportBeautyUsage() {
        int position = beautySelector.getSelectedPosition();
        if (position == 0) {
            if (!flagU) {
                EventReporter.onEvent("camera_change_beauty_smooth");
                flagU = true;
            }
        } else if (position == 1) {
            if (!flagV) {
                EventReporter.onEvent("camera_change_beauty_tone");
                flagV = true;
            }
        } else if (position == 2) {
            if (!flagW) {
                EventReporter.onEvent("camera_change_beauty_face_slim");
                flagW = true;
            }
        } else if (position == 3) {
            if (!flagX) {
                EventReporter.onEvent("camera_change_beauty_eye_big");
                flagX = true;
            }
        } else if (position == 4) {
            if (!flagY) {
                EventReporter.onEvent("camera_change_beauty_eye_corner");
                flagY = true;
            }
        } else if (position == 5) {
            if (!flagZ) {
                EventReporter.onEvent("camera_change_beauty_nose_narrow");
                flagZ = true;
            }
        } else if (position == 6) {
            if (!flagA) {
                EventReporter.onEvent("camera_change_beauty_nose_long");
                flagA = true;
            }
        }
    }

    private void reportPreviewEvent() {
        // Nothing is sent when both the sticker and the filter match the last report.
        if (cameraEffect.sticker.name.equals(lastStickerName) && cameraEffect.effect.name.equals(lastFilterName)) {
            return;
        }
        // An empty tag list throws IndexOutOfBoundsException at sticker_tag; the event still goes
        // out with the fields put before it.
        JSONObject json = new JSONObject();
        try {
            json.put("sticker_name", TextUtils.isEmpty(cameraEffect.sticker.name) ? "none" : cameraEffect.sticker.name);
            json.put("sticker_tag", stickerTags.get(classifyInsertCount));
            json.put("sticker_position", classifyIndex);
            json.put("filter_name", TextUtils.isEmpty(cameraEffect.effect.name) ? "none" : cameraEffect.effect.name);
            json.put("filter_position", filterIndex);
            json.put("filter_tag", TextUtils.isEmpty(cameraEffect.effect.name) ? "none" : FilterManager.sceneOf(cameraEffect.effect.name));
            json.put("source", "sticker");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        EventReporter.onEvent("camera_preview", json);
        lastStickerName = cameraEffect.sticker.name;
        lastFilterName = cameraEffect.effect.name;
    }

    /**
     * Pushes the loaded slider values into cameraEffect. The filter is a fresh default effect
     * here; the saved filter name is not applied.
     */
    private void restoreEffectState() {
        cameraEffect.beauty.smoothLevel = mSmoothIntensity;
        cameraEffect.beauty.whitenLevel = mToneIntensity;

        cameraEffect.faceParams.setSlimLevel(eyeEnlargeLevel);
        cameraEffect.faceParams.setSmoothLevel(faceSlimLevel);
        cameraEffect.faceParams.setWhitenLevel(contrastIntensity);
        cameraEffect.faceParams.setSharpenLevel(eyeEnlargeIntensity);
        cameraEffect.faceParams.setEnlargeLevel(faceSlimIntensity);

        cameraEffect.effect = EffectManager.createEffect();
    }

    /**
     * Swaps the sticker in cameraEffect and hands the whole effect to the renderer again.
     */
    private void applySticker(Sticker sticker) {
        cameraEffect.setSticker(sticker);
        refreshEffectCallback();
    }

    /**
     * Gives the renderer the current effect. When it reports ready, the sticker's action tip is
     * shown on the UI thread.
     */
    private void refreshEffectCallback() {
        cameraController.setCameraEffect(cameraEffect, new CameraRenderer.ReadyCallback() {
            @Override
            public void onReady() {
                if (null == getActivity())
                    return;

                // The activity can go away between the ready callback and this run, so it is
                // checked again inside.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null == getActivity())
                            return;

                        showTipText(cameraEffect.sticker.actionType);
                    }
                });
            }
        });
    }

    /**
     * Shows the hint for a sticker's action type. Empty, null or the text "null" hides the tip.
     */
    private void showTipText(String actionTip) {
        if (TextUtils.isEmpty(actionTip) || actionTip.equals("null")) {
            mTipsTextView.setVisibility(View.GONE);
        } else {
            // remove filter name that is being display
            mFilterText.removeCallbacks(hideFilterNameTask);
            mFilterText.post(hideFilterNameTask);

            mTipsTextView.setVisibility(View.VISIBLE);
            // An action type not listed keeps the previous text but still shows the tip and
            // restarts its timer.
            if (actionTip.equals("try_rear_camera")) {
                mTipsTextView.setText(getString(R.string.try_rear_camera));
            } else if (actionTip.equals("eye_blink")) {
                mTipsTextView.setText(getString(R.string.try_blinking_eye));
            } else if (actionTip.equals("mouth_ah")) {
                mTipsTextView.setText(getString(R.string.try_open_mouth));
            } else if (actionTip.equals("head_yaw")) {
                mTipsTextView.setText(getString(R.string.try_shaking_head));
            } else if (actionTip.equals("head_pitch")) {
                mTipsTextView.setText(getString(R.string.try_nodding_head));
            } else if (actionTip.equals("brow_jump")) {
                mTipsTextView.setText(getString(R.string.try_raising_eyebrows));
            } else if (actionTip.equals("face_double")) {
                mTipsTextView.setText((getString(R.string.face_double)));
            } else if (actionTip.equals("face_cat")) {
                mTipsTextView.setText((getString(R.string.face_cat)));
            }

            // reset hide tips task
            if (mTipsTextView.getVisibility() == View.VISIBLE) {
                mTipsTextView.removeCallbacks(hideTipsTask);
                mTipsTextView.postDelayed(hideTipsTask, 2000);
            }    
        }
    }

    /**
     * Counts the shot as unread, registers it with the media index, and then flies its thumbnail
     * into the gallery button. It always returns true.
     */
    private boolean isValidMedia(MediaInfo mi) {
            int unreadMediaNumber = appSettings.getUnreadMediaNumber();
            appSettings.setUnreadMediaNumber(++unreadMediaNumber);

        // The callback can come after the screen is gone; then nothing is drawn.
        MediaInfoManager.getInstance().scanMediaFile(mi, mediaInfo -> {
            if (null == getActivity() || (getActivity().isFinishing())) {
                return;
            }
            Logger.d(TAG, mediaInfo.path + " saved!");
            final String imagePath = MediaInfoManager.getInstance().getLatestCoverPath();
            mainHandler.post(() -> {
                if (getActivity() == null)
                    return;
                // During a collage the tip moves to the next cell and hides while the thumbnail
                // flies.
                if (isCollageMode) {
                mCollageTipView.selectNext();
                mCollageTipView.setVisibility(View.GONE);
                }
                EyeuGlide.withActivity(getActivity()).load(imagePath).listener(new SimpleRequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                      DataSource dataSource, boolean isFirstResource) {
                        if (getActivity() == null)
                            return false;
                        mBigGalleryButton.setVisibility(View.VISIBLE);
                        AnimationHelper.fadeOut(mGalleryBtn, true);
                        // Shrinks the large thumbnail to the gallery icon's size. For example, a
                        // 120 px icon and a 1080 px button give 0.111.
                        float scale = (float)mGalleryImage.getWidth() / (float)mBigGalleryButton.getWidth();
                        float originYTrans = mBigGalleryButton.getTranslationY();
                        // Moves the thumbnail down to the gallery button: half the button's height
                        // minus half the full screen height. Both halves use integer division.
                        float targetTrans = mGalleryBtn.getHeight() / 2 - galleryOffset / 2;
                        ViewCompat.animate(mBigGalleryButton).translationY(targetTrans).scaleX(scale).scaleY(scale).setDuration(300).setInterpolator(new DecelerateInterpolator())
                                .withEndAction(() -> {
                                    if (getActivity() == null || getActivity().isFinishing())
                                        return;
                                    mBigGalleryButton.setVisibility(View.GONE);
                                    mBigGalleryButton.setTranslationY(originYTrans);
                                    mBigGalleryButton.setScaleX(1);
                                    mBigGalleryButton.setScaleY(1);
                                    updateGalleryBadge();
                                    AnimationHelper.animateIn(mGalleryBtn);
                                    EyeuGlide.withContext(getContext()).load(imagePath).centerCrop().into(mGalleryImage);
                                    // Once the thumbnail lands, the collage tip comes back for the
                                    // next cell.
                                    if (isCollageMode) {
                                        showCollageTip();
                                    }
                                }).start();
                        return super.onResourceReady(resource, model, target, dataSource, isFirstResource);
                    }
                }).centerCrop().into(mBigGalleryButton);
                // The gallery border appears after the first saved shot and stays.
                if (mGalleryBorder.getVisibility() == View.GONE) {
                    mGalleryBorder.setVisibility(View.VISIBLE);
                }
            });
        });
        return true;
    }

    /**
     * Asks the renderer to focus at a screen point and, if it accepts, plays an 800 ms bounce on a
     * focus ring there.
     */
    private void showFocusIndicator(float x, float y) {
        Logger.d(TAG, "setFocus [" + x + "," + y + "]");
        if (getActivity() == null) {
            return;
        }
        // The root's tag is 1 while a ring is on screen; a tap then is ignored.
        int tag = mRoot.getTag() == null ? 0 : (int) mRoot.getTag();
        if (tag == 1) {
            // a focus animation is still running
            return;
        }
        // When the renderer declines to focus, no ring is shown.
        if (!cameraController.setFocus(x, y)) {
            return;
        }

        final ImageView focusView = new ImageView(getActivity());
        focusView.setImageResource(R.mipmap.photo_focus);
        focusView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mFocusWidth, mFocusWidth);
        // The ring is centred with mFocusSize but sized mFocusWidth, then clamped inside the
        // screen. A tap at x 1070 on a 1080 px screen with a 150 px ring ends at left 930.
        lp.leftMargin = (int) x - mFocusSize / 2;
        lp.topMargin = (int) y - mFocusSize / 2;
        if (lp.leftMargin > ToastUtils2.getScreenWidth(getActivity()) - mFocusWidth) {
            lp.leftMargin = ToastUtils2.getScreenWidth(getActivity()) - mFocusWidth;
        }
        if (lp.leftMargin < 0) {
            lp.leftMargin = 0;
        }
        if (lp.topMargin > ToastUtils2.getScreenHeight(getActivity()) - mFocusWidth) {
            lp.topMargin = ToastUtils2.getScreenHeight(getActivity()) - mFocusWidth;
        }
        if (lp.topMargin < 0) {
            lp.topMargin = 0;
        }

        focusView.setLayoutParams(lp);
        mRoot.addView(focusView);
        mRoot.setTag(1); // indicate focus is working

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(focusView, "scaleX", 1, 1.1f, 0.95f);
        final ObjectAnimator anim2 = ObjectAnimator.ofFloat(focusView, "scaleY", 1, 1.1f, 0.95f);
        // Only anim1 ends the cycle. Both animations share the set's 800 ms, so the ring and the
        // busy tag are cleared together.
        anim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                focusView.setVisibility(View.GONE);
                mRoot.removeView(focusView);
                mRoot.setTag(0); // indicate focus is done
            }
        });
        anim1.setInterpolator(new BounceInterpolator());
        anim2.setInterpolator(new BounceInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim1, anim2);
        animatorSet.setDuration(800).start();
    }

    /**
     * Shows the score popup centred on the root. It is created once and reused, and is not shown
     * twice or over a finishing activity.
     */
    private void showProgressDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (beautyParams == null) {
            beautyParams = new ScorePopupWindow(getActivity());
        }
        if (beautyParams.isShowing()) {
            return;
        }
        beautyParams.showAtLocation(mRoot, Gravity.CENTER, 0, 0);
    }

    private void dismissProgressDialog() {
        if (beautyParams != null) {
            beautyParams.dismiss();
        }
    }

    /**
     * Finishes a video on the shared pool. It stops the recorder, measures the file, copies it
     * when auto-saving, and then either flies the thumbnail into the gallery or opens the editor.
     * Failure takes a photo instead.
     */
    private static class VideoSaveTask extends AsyncTask {
        /**
         * The task only holds the fragment weakly, so each step first checks that the fragment and
         * its activity are still there.
         */
        private WeakReference<NewUICameraFragment> fragmentRef;
        private long videoDuration;
        private float videoFps;
        /**
         * The loading dialog from onPreExecute. It is null when the activity was gone, and every
         * outcome below dismisses it.
         */
        private Dialog dialog;
        private String outputPath;
        private boolean hasWaterMarkFlag;
        private String fromSource;

        VideoSaveTask(NewUICameraFragment fragment, boolean hasWaterMarkFlag, String from) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.hasWaterMarkFlag = hasWaterMarkFlag;
            this.fromSource = from;
        }

        @Override
        protected void onPreExecute() {
            NewUICameraFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                dialog = DialogHelper.showLoadingDialog(fragment.getActivity());
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveVideo(params);
        }

        protected Boolean saveVideo(Object[] params) {
            NewUICameraFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return false;
            } else {
                boolean result = false;
                long startTime = SystemClock.elapsedRealtime();
                int frameCount = 0;
                // stopRecording's result decides success. The recorder field is cleared on this
                // pool thread.
                if (fragment.videoRecorder != null) {
                    result = fragment.videoRecorder.stopRecording();
                    frameCount = fragment.videoRecorder.getVideoFrameCount();
                    fragment.videoRecorder = null;
                }
                try {
                    if (result) {
                        MediaMetadataRetriever retr = new MediaMetadataRetriever();
                        retr.setDataSource(fragment.mEffectName);
                        String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        // A missing duration makes parseLong throw; the catch turns that into
                        // failure.
                        videoDuration = Long.parseLong(time);
                        // Frames per second. For example, 90 frames over 3000 ms gives 30.
                        videoFps = frameCount / (videoDuration / 1000.0f);
                        // With auto-save the file is copied into local videos and the copy's path
                        // is kept; otherwise the share path is used as it is.
                        if (fragment.autoSaveEnabled) {
                            outputPath = EyeUResourceUtils.copyToLocalVideo("eyeu_single_", fragment.mEffectName);
                            long endTime = SystemClock.elapsedRealtime();
                            EventLogger.logEvent("camera_video_save", "duration",(int)(endTime -startTime));
                        } else {
                            outputPath = fragment.mEffectName;
                        }
                    }
                } catch (Exception e) {
                    result = false;
                }
                return result;
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            onVideoSaved((Boolean) o);
        }

        /**
         * Runs on the main thread and does nothing once the fragment or its activity is gone.
         */
        protected void onVideoSaved(Boolean result) {
            NewUICameraFragment fragment = fragmentRef.get();
            if (fragment == null ||
                    fragment.getActivity() == null ||
                    fragment.getActivity().isFinishing() ||
                    fragment.getActivity().isDestroyed()) {
                return;
            }
            if (result) {
                // A frame exactly half as wide as it is high, such as 540×1080, is logged as
                // preview mode 3.
                if (fragment.recordHeight != 0 && fragment.recordWidth != 0
                        && (float)fragment.recordWidth / (float)fragment.recordHeight == 0.5f){
                    fragment.previewMode = 3;
                }
                // Makes sure buildMediaInfo has a tag to read.
                fragment.addEmptyStickerTag();
                final MediaInfo mediaInfo = fragment.buildMediaInfo();
                mediaInfo.path = outputPath;
                mediaInfo.type = 2;
                mediaInfo.width = fragment.recordWidth;
                mediaInfo.height = fragment.recordHeight;
                mediaInfo.videoDuration = videoDuration;
                mediaInfo.videoFps = (int) videoFps;
                mediaInfo.hasWaterMark = hasWaterMarkFlag;
                try {
                    JSONObject jsonObject = mediaInfo.toAppLogParams();
                    jsonObject.put("from", fromSource);
                    EventLogger.logEvent("camera_shoot", jsonObject);
                } catch (Exception e) {
                    EventLogger.logEvent("camera_shoot", mediaInfo.toAppLogParams());
                }
                AppsFlyerTracker.trackEvent(fragment.getActivity(), "camera_shoot");
                // Auto-save: the file counts as unread, the video count grows and the media index
                // scans it. The thumbnail then animates as in isValidMedia.
                if (fragment.autoSaveEnabled) {
                    int unreadCount = fragment.appSettings.getUnreadMediaNumber() + 1;
                    fragment.appSettings.setUnreadMediaNumber(unreadCount);
                    fragment.appSettings.incrementVideoCount();

                    MediaInfoManager.getInstance().scanMediaFile(mediaInfo, media -> {
                        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                            return;
                        }
                        Logger.d(TAG, media.path + " saved!");
                        // Cover path of the newest media, read after the scan has registered this
                        // video.
                        final String thumbName = MediaInfoManager.getInstance().getLatestCoverPath();
                        fragment.mainHandler.post(() -> {
                            final SimpleRequestListener<Drawable> listener = new SimpleRequestListener<Drawable>() {

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                            boolean isFirstResource) {
                                    // Without a thumbnail the dialog is closed here instead.
                                    DialogHelper.dismissDialog(VideoSaveTask.this.dialog);
                                    return super.onLoadFailed(e, model, target, isFirstResource);
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                               DataSource dataSource, boolean isFirstResource) {
                                    if (fragment.getActivity() == null ||
                                            fragment.getActivity().isFinishing()) {
                                        return false;
                                    }
                                    // The dialog stays up until the thumbnail has loaded, and is
                                    // closed here or in onLoadFailed.
                                    DialogHelper.dismissDialog(VideoSaveTask.this.dialog);
                                    // animate
                                    fragment.mBigGalleryButton.setVisibility(View.VISIBLE);
                                    fragment.mGalleryBtn.setVisibility(View.INVISIBLE);
                                    // Same scale and drop as in isValidMedia, but the small
                                    // gallery button is hidden outright instead of faded.
                                    float scale = (float) fragment.mGalleryImage.getWidth() / fragment.mBigGalleryButton.getWidth();
                                    final float translationY = fragment.mBigGalleryButton.getTranslationY();
                                    float y = fragment.mGalleryBtn.getHeight() / 2 - fragment.galleryOffset / 2;
                                    ViewCompat.animate(fragment.mBigGalleryButton)
                                            .translationY(y)
                                            .scaleX(scale)
                                            .scaleY(scale)
                                            .setDuration(300)
                                            .setInterpolator(new DecelerateInterpolator())
                                            .withEndAction(() -> {
                                                if (fragment.getActivity() == null ||
                                                        fragment.getActivity().isFinishing()) {
                                                    return;
                                                }
                                                fragment.mBigGalleryButton.setVisibility(View.GONE);
                                                fragment.mBigGalleryButton.setTranslationY(translationY);
                                                fragment.mBigGalleryButton.setScaleX(1);
                                                fragment.mBigGalleryButton.setScaleY(1);
                                                fragment.updateGalleryBadge();
                                                fragment.mGalleryBtn.setVisibility(View.VISIBLE);
                                                EyeuGlide.withRequests(fragment.getContext()).load(resource).centerCrop().into(fragment.mGalleryImage);
                                            }).start();
                                    return super.onResourceReady(resource, model, target, dataSource, isFirstResource);
                                }
                            };
                            EyeuGlide.withRequests(fragment.getContext())
                                    .load(thumbName)
                                    .listener(listener)
                                    .centerCrop()
                                    .into(fragment.mBigGalleryButton);
                            if (fragment.mGalleryBorder.getVisibility() == View.GONE) {
                                fragment.mGalleryBorder.setVisibility(View.VISIBLE);
                            }
                        });
                    });
                } else {
                    DialogHelper.dismissDialog(dialog);
                    // Without auto-save the recording goes straight to the editor.
                    EditDirectActivity.start(fragment.getContext(), mediaInfo, fragment.getFromSource());
                }
            } else {
                DialogHelper.dismissDialog(dialog);
                // A failed video falls back to a photo of the current frame.
                fragment.playShutterAndCapture();
            }
        }
    }

    /**
     * Waits on the shared pool for the GIF to finish encoding. On success it logs the shot and
     * opens EditGifActivity with both GIF paths.
     */
    static class CameraShootTask extends AsyncTask {
        WeakReference<NewUICameraFragment> fragmentRef;
        private Dialog dialog;
        private String fromSource;

        CameraShootTask(NewUICameraFragment fragment, String s) {
            fragmentRef = new WeakReference<>(fragment);
            this.fromSource = s;
        }

        @Override
        protected void onPreExecute() {
            NewUICameraFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            dialog = DialogHelper.showLoadingDialog(fragment.getActivity());
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveCapture(params);
        }

        protected Boolean saveCapture(Object[] params) {
            boolean success = false;
            NewUICameraFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return false;
            }
            // waitForEncoding's result decides success. The maker is released afterwards either
            // way.
            if (fragment.gifRecorder != null) {
                success = fragment.gifRecorder.waitForEncoding();
                fragment.gifRecorder = null;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Object o) {
            Boolean success = (Boolean) o;
            onShootFinished(success);
        }

        /**
         * The dialog is dismissed on both outcomes; a failure needs nothing more here.
         */
        protected void onShootFinished(Boolean success) {
            NewUICameraFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing() ||
                    fragment.getActivity().isDestroyed()) {
                return;
            }
            DialogHelper.dismissDialog(dialog);
            if (success) {
                fragment.appSettings.incrementGifCount();
                fragment.addEmptyStickerTag();
                final MediaInfo mediaInfo = fragment.buildMediaInfo();
                mediaInfo.type = 3;
                mediaInfo.width = GifMaker.gifSize;
                mediaInfo.height = GifMaker.gifSize;
                try {
                    JSONObject jsonObject = mediaInfo.toAppLogParams();
                    jsonObject.put("from", fromSource);
                    EventLogger.logEvent("camera_shoot", jsonObject);
                } catch (Exception e) {
                    EventLogger.logEvent("camera_shoot", mediaInfo.toAppLogParams());
                }
                AppsFlyerTracker.trackEvent(fragment.getActivity(), "camera_shoot");

                // The GIF paths are the fixed "last" paths that startGifRecording wrote to.
                Intent intent = new Intent(fragment.getContext(), EditGifActivity.class);
                intent.putExtra("NORMAL_GIF_PATH", EyeUResourceUtils.getLastNormalGifPath(fragment.getContext()));
                intent.putExtra("FAST_GIF_PATH", EyeUResourceUtils.getLastFastGifPath(fragment.getContext()));
                intent.putExtra("media_param", mediaInfo);
                fragment.getActivity().startActivity(intent);
            }

        }
    }

    /**
     * Builds the sticker pages on the shared pool, then on the main thread redraws the lists,
     * applies a sticker and runs any pending navigate effect.
     */
    static class BitmapLoadTask extends AsyncTask {
        private final WeakReference<NewUICameraFragment> fragmentRef;

        public BitmapLoadTask(NewUICameraFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            NewUICameraFragment fragment = fragmentRef.get();
            // With the fragment or its context gone the task cancels itself, and onPostExecute
            // does not run.
            if (fragment == null || fragment.getContext() == null) {
                cancel(true);
            } else {
                // loadStickers posts its new lists through mainHandler before this returns. That
                // post reaches the main queue before onPostExecute, so the lists are in place when
                // onPostExecute runs.
                fragment.loadStickers();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            NewUICameraFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing() ||
                    fragment.getActivity().isDestroyed()) {
                return;
            }
            // Applies the item whose position equals the current page index; on a first load that
            // is 0, the empty sticker of page 0.
            fragment.applyStickerAt(fragment.classifyInsertCount);
            fragment.adapter.notifyDataSetChanged();
            // Tag labels are set after the sticker list is redrawn.
            fragment.classifyAdapter.setItems(fragment.stickerNames);
            fragment.classifyAdapter.notifyDataSetChanged();
            // An open sticker panel is re-centred on the new lists.
            if (fragment.maskPanelShown) {
                fragment.mStickerClassifyRecycleView.snapToCenter();
                fragment.resetMaskView();
            }
            // Runs here because a navigate effect needs the sticker tags to exist.
            fragment.applyNavigateEffect();
        }
    }

    /**
     * Score popup created by showProgressDialog and dismissed in onPause.
     */
    private ScorePopupWindow beautyParams;
    private boolean stateFlag;
    private boolean captureFlag;
    boolean flagS = false;

    /**
     * Must be set before onViewCreated, which passes it to the renderer.
     */
    public void setCaptureTime(long captureTime) {
        this.captureTime = captureTime;
    }

    /**
     * Rebuilds the filter pages once FilterIntentService has unpacked the scenes' filters.
     */
    private Observer filterObserver = (observable, arg) -> mainHandler.post(() -> {
        // Only rebuilt while the pager exists and the view is alive. The tabs are refreshed to
        // match the new groups.
        if (effectPagerAdapter != null && getView() != null) {
            effectPagerAdapter.setEffects(FilterManager.buildFilterGroups(currentScene));
            mFilterTab.notifyDataSetChanged();
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host hands over from, navigate_action and effect_param (an EffectItem) here.
        navigateParam = getArguments();
    }

    /**
     * The host calls this when it is started again with new navigate params, e.g. by the effect
     * store's "use".
     */
    public void onNewArguments(Bundle arguments) {
        navigateParam = arguments;
        applyNavigateEffect();
    }

    /**
     * Restarts the renderer and sensors, watches connectivity, refreshes the badge and cover, and
     * hands the effect to the renderer again.
     */
    @Override
    public void onResume() {
        super.onResume();
        cameraController.onResume();
        accelerometer.start();
        orientationListener.enable();
        // Registered here and unregistered in onPause, so the two stay paired.
        getContext().registerReceiver(mediaChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        updateGalleryBadge();
        String cover = MediaInfoManager.getInstance().getLatestCoverPath();
        if (!TextUtils.isEmpty(cover)) {
            // An empty cover path means nothing saved yet; the gallery image keeps its default.
            EyeuGlide.withContext(getContext()).load(cover).centerCrop().into(mGalleryImage);
        }
        refreshEffectCallback();
        // Coming back from the gallery is the moment to ask for a rating.
        if (canPraise) {
            canPraise = false;
            if (appSettings.shouldShowScoreWindow()) {
                showProgressDialog();
            }
        }
    }

    /**
     * Stops any recording before pausing the renderer, then saves every camera preference.
     */
    @Override
    public void onPause() {
        super.onPause();
        mRecordButton.releaseRecording();
        cameraController.onPause();
        accelerometer.stop();
        orientationListener.disable();
        // Must mirror the registration in onResume; unregistering a receiver that is not
        // registered throws.
        getContext().unregisterReceiver(mediaChangeReceiver);
        dismissProgressDialog();
        // All slider values, including the negated nose-long one, are saved as they are stored.
        appSettings.setCameraPreviewSize(previewMode);
        appSettings.setCameraFlashEnable(flagFlashOn);
        appSettings.setCameraDelayShootType(countDownMode);
        appSettings.setCameraAutoSave(autoSaveEnabled);
        appSettings.setFrontCollageChooseType(collageType);
        appSettings.setUserLikeBeautySmooth(mSmoothIntensity);
        appSettings.setUserLikeBeautyWhiten(mToneIntensity);
        appSettings.setUserLikeReshapeFace(faceSlimLevel);
        appSettings.setUserLikeReshapeEye(eyeEnlargeLevel);
        appSettings.setUserLikeReshapeCanthus(contrastIntensity);
        appSettings.setUserLikeReshapeNoseW(eyeEnlargeIntensity);
        appSettings.setUserLikeReshapeNoseH(faceSlimIntensity);
        appSettings.setUserLikeFilterStrength(effectIntensity);
        appSettings.setUserLikeFilterName(currentFilterName);
    }

    /**
     * Cancels the loader, detaches the observers, drops pending main-thread work and the collage,
     * then destroys the renderer and quits its thread.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        FilterManager.observable.deleteObserver(filterObserver);
        appSettings.clearListener(this);
        EyeUApplication.getInstance().removeSettingsListener(this);
        // Removes every pending runnable, including the timer and the delayed panel openings, so
        // none of them touches released views.
        mainHandler.removeCallbacksAndMessages(null);
        releaseCollageTip();
        cameraController.destroy();
        cameraThread.quitSafely();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the permission helper, which calls showCamera or one of the denial
        // methods.
        LocationPermissionHandler.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Location is allowed: the user's country, which picks the stickers' default faces, can now
     * come from it.
     */
    void showCamera() {
        userCountry = appSettings.detectUserCountry(getContext());
    }

    /**
     * Denial only logs; the country then comes from the first face reading.
     */
    void onCameraPermissionDenied() {
        Logger.d(TAG, "location permission denied");
    }

    void onCameraPermissionNeverAskAgain() {
        Logger.d(TAG, "location permission denied for good");
    }

    /**
     * The settings from the server may turn face change on or off.
     */
    @Override
    public void onSettingsLoaded(boolean ready) {
        // May switch the face-change button on or off.
        updateChangeFaceVisibility();
    }

    /**
     * The sticker table was replaced; the lists are built again. AppSettings may call from a
     * background thread.
     */
    @Override
    public void onStickersLoaded() {
        // The reload starts on the main thread and is skipped once the view is gone.
        mainHandler.post(() -> {
            if (getView() == null) {
                return;
            }
            loadTask = new BitmapLoadTask(this);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        });
    }

    /**
     * CameraActivity swallows new touches while a countdown runs.
     */
    public boolean isCountdownIdle() {
        return countDownTimer == null || countDownTimer.isFinished();
    }

    /**
     * Reads the saved camera preferences into fields. It must run after binding, since it sets the
     * flash view's alpha, and before restoreEffectState copies the values into cameraEffect.
     */
    private void loadSettings() {
        previewMode = appSettings.getCameraPreviewSize();
        flagFlashOn = appSettings.isCameraFlashEnable();
        mFlashRootView.setAlpha(flagFlashOn ? 1.f : 0.35f);
        countDownMode = appSettings.getCameraDelayShootType();
        autoSaveEnabled = appSettings.isCameraAutoSave();
        mSmoothIntensity = appSettings.getUserLikeBeautySmooth();
        mToneIntensity = appSettings.getUserLikeBeautyWhiten();
        faceSlimLevel = appSettings.getUserLikeReshapeFace();
        eyeEnlargeLevel = appSettings.getUserLikeReshapeEye();
        contrastIntensity = appSettings.getUserLikeReshapeCanthus();
        eyeEnlargeIntensity = appSettings.getUserLikeReshapeNoseW();
        faceSlimIntensity = appSettings.getUserLikeReshapeNoseH();
        effectIntensity = appSettings.getUserLikeFilterStrength();
        // cameraMode is not saved, so the mode list starts at its default.
        mLastFeatureIndex = cameraMode;
    }

    /**
     * Runs on the loader's thread: the sticker pages are the used history, then the server's
     * stickers by tag in MediaConfig.stickerCategories order, with the bundled stickers in front
     * of the first tag after the history. The first page starts with the empty sticker ("no
     * sticker").
     */
    private void loadStickers() {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        HashMap<String, List<Sticker>> byTag = new HashMap<>();
        List<Sticker> history = ((StickerHistoryDao) databaseManager.getDao(StickerHistoryDao.class)).getHistory();
        if (history != null && !history.isEmpty()) {
            // The history page exists only when there is history.
            byTag.put(MediaConfig.stickerCategories[0], history);
        }
        List<CloudFile> files = ((CloudFileDao) databaseManager.getDao(CloudFileDao.class)).getFxStickerList();
        if (files != null) {
            for (CloudFile file : files) {
                try {
                    Sticker sticker = new Sticker(file);
                    // A server sticker with no tag joins the second category, the same page as the
                    // bundled stickers.
                    String tag = TextUtils.isEmpty(file.tag) ? MediaConfig.stickerCategories[1] : file.tag;
                    if (!byTag.containsKey(tag)) {
                        byTag.put(tag, new ArrayList<>());
                    }
                    byTag.get(tag).add(sticker);
                    // The effect store offers only stickers the camera knows.
                    MainGlobals.uniqueKeys.add(file.path);
                } catch (IllegalArgumentException e) {
                    // A file the Sticker constructor rejects is left out and only logged.
                    Logger.e(TAG, "bad sticker " + file.path);
                }
            }
        }
        List<Sticker> bundled = new ArrayList<>();
        for (String name : defaultStickerNames) {
            bundled.add(new Sticker(name));
        }
        // The bundled list always becomes this tag's page, with the server stickers of the same
        // tag behind it. Since this tag is one of stickerCategories, the loop below always adds at
        // least one tag.
        String bundledTag = MediaConfig.stickerCategories[1];
        if (byTag.containsKey(bundledTag)) {
            bundled.addAll(byTag.get(bundledTag));
        }
        byTag.put(bundledTag, bundled);

        List<String> tags = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Tags follow MediaConfig.stickerCategories order and skip categories with no stickers.
        for (String tag : MediaConfig.stickerCategories) {
            if (byTag.containsKey(tag)) {
                tags.add(tag);
                // The label comes from a string resource named after the tag, falling back to the
                // tag itself.
                int nameId = getResources().getIdentifier("sticker_tag_" + tag, "string", getContext().getPackageName());
                names.add(nameId != 0 ? getString(nameId) : tag);
            }
        }
        // The empty sticker leads the first page, whether that is the history page or the bundled
        // page.
        byTag.get(tags.get(0)).add(0, new Sticker());
        // The shared fields are swapped only on the main thread, where the adapters read them.
        mainHandler.post(() -> {
            stickersByTag.clear();
            stickersByTag.putAll(byTag);
            stickerTags.clear();
            stickerTags.addAll(tags);
            stickerNames.clear();
            stickerNames.addAll(names);
            // Fewer tags than before would leave the old page index past the end, so it is
            // clamped.
            classifyInsertCount = Math.min(classifyInsertCount, stickerTags.size() - 1);
            adapter.setStickers(stickersOfPage(classifyInsertCount), classifyInsertCount, stickerTags.size());
        });
    }

    /**
     * A page's stickers with a null placeholder at each end that leads to a neighbouring page.
     */
    private List<Sticker> stickersOfPage(int page) {
        // For example, with 3 tags, page 1 holding 4 stickers becomes [null, s1, s2, s3, s4,
        // null]. Page 0 has no leading null and the last page no trailing one.
        List<Sticker> list = new ArrayList<>();
        if (page > 0) {
            list.add(null);
        }
        // An unknown page yields only its placeholders.
        if (page >= 0 && page < stickerTags.size() && stickersByTag.containsKey(stickerTags.get(page))) {
            list.addAll(stickersByTag.get(stickerTags.get(page)));
        }
        if (page < stickerTags.size() - 1) {
            list.add(null);
        }
        return list;
    }

    /**
     * Switches the sticker list to another page. It centres that page's first real item, which is
     * 1 after the leading placeholder or 0, the empty sticker, on page 0, and keeps the tag list
     * in step.
     */
    private void scrollToPage(int page) {
        // Out-of-range pages are ignored; this is what stops flings at either end.
        if (page < 0 || page >= stickerTags.size()) {
            return;
        }
        classifyInsertCount = page;
        adapter.setStickers(stickersOfPage(page), page, stickerTags.size());
        adapter.notifyDataSetChanged();
        classifyIndex = page > 0 ? 1 : 0;
        mMaskRecyclerView.scrollToPositionCentered(classifyIndex);
        classifyAdapter.setSelectedPosition(page);
        mStickerClassifyRecycleView.scrollToPositionCentered(page);
    }

    /**
     * Centres the tag list on a position.
     */
    private void scrollClassifyToPosition(int position) {
        mStickerClassifyRecycleView.scrollToPositionCentered(position);
    }

    /**
     * Centres the sticker at index on the page just opened.
     */
    private void applyFilterIndex(int index) {
        mMaskRecyclerView.scrollToPositionCentered(index);
    }

    /**
     * Gives buildMediaInfo a tag to read when no stickers have loaded yet.
     */
    private void addEmptyStickerTag() {
        if (stickerTags.isEmpty()) {
            stickerTags.add("");
        }
    }

    /**
     * True as soon as any loaded sticker comes from the server.
     */
    private boolean hasCloudFiles() {
        for (List<Sticker> list : stickersByTag.values()) {
            for (Sticker sticker : list) {
                if (sticker.cloudFile != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A bundled sticker's "url" is its name: FileDownloader finds its zip, copied from the assets,
     * already in place and only unpacks it. The sticker goes on when it is still the chosen one.
     */
    private void downloadStickerZip(Sticker sticker, String zipPath, int page, int pos) {
        // The list shows the downloading state at once, and both results come back through
        // mainHandler on the main thread.
        sticker.setStatus(Sticker.DOWNLOADING);
        adapter.updateSticker(sticker, pos);
        cloudDownloader.download(getContext(), zipPath, sticker.getDownLoadUrl(true), sticker.getDownLoadMd5(true),
                new FileDownloader.DownloadListener() {
                    @Override
                    public void onError(Exception exception) {
                        Logger.e(TAG, "sticker download failed: " + exception);
                        mainHandler.post(() -> onStickerDownloaded(sticker, Sticker.NOT_DOWNLOADED, page, pos));
                    }

                    @Override
                    public void onProgress(float progress) {
                    }

                    @Override
                    public void onSuccess(String filePath) {
                        mainHandler.post(() -> onStickerDownloaded(sticker, Sticker.DOWNLOAD_SUCCESS, page, pos));
                    }
                }, sticker.type);
    }

    /**
     * Stores the result, then updates the list and applies the sticker only if the user is still
     * on the same page. For example, a page 1 download finishing while page 2 is shown is saved
     * but not drawn.
     */
    private void onStickerDownloaded(Sticker sticker, int status, int page, int pos) {
        sticker.setStatus(status);
        // Server stickers keep their state in the database; bundled ones in settings.
        if (sticker.cloudFile != null) {
            ((CloudFileDao) DatabaseManager.getInstance().getDao(CloudFileDao.class)).updateDownloadStatus(sticker);
        } else {
            appSettings.setStickerStatus(sticker);
        }
        if (getView() == null || page != classifyInsertCount) {
            return;
        }
        adapter.updateSticker(sticker, pos);
        // The sticker goes on only if it downloaded and is still the centred one.
        if (status == Sticker.DOWNLOAD_SUCCESS && pos == classifyIndex) {
            applySticker(sticker);
        }
    }

    /**
     * A tap scrolls the tapped mode to the centre and selects it; for example, an item centred at
     * 700 on a 1080 px screen scrolls by 160. Centring by scrolling also selects.
     */
    private void initFeatureRecycleView() {
        mFeatureAdapter = new TextAdapter(getContext(), Arrays.asList(classifyArrayDataList), (position, centerX) -> {
            mFeatureRecycleView.smoothScrollBy(centerX - edgeItemMargin, 0);
            selectCameraMode(position);
        });
        mFeatureAdapter.setSelectedPosition(mLastFeatureIndex);
        mFeatureRecycleView.setup(edgeItemMargin,
                new SpeedyScrollCenterLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false),
                new AutoHorizontalCenterRecycleView.CenterScrollListener() {
                    @Override
                    public void onItemCentered(int index) {
                        selectCameraMode(index);
                    }

                    @Override
                    public void onScrolled2(int dx, int dy) {
                    }
                });
        mFeatureRecycleView.addItemDecoration(new ClassifyItemDecoration());
        mFeatureRecycleView.setAdapter(mFeatureAdapter);
    }

    /**
     * Mode 0 records a video, 1 takes a photo and 2 records a square GIF; R.array.classify_arrays
     * holds their names in that order.
     */
    private void selectCameraMode(int mode) {
        // Ignores repeats, values outside 0 to 2, and any change while the record button is
        // running.
        if (mode == cameraMode || mode < 0 || mode > 2 || mRecordButton.isRunning()) {
            return;
        }
        cameraMode = mode;
        mLastFeatureIndex = mode;
        mFeatureAdapter.setSelectedPosition(mode);
        mRecordButton.setButtonType(mode);
        // The renderer is told whether the new mode is photo.
        cameraController.switchPhotoVideo(mode == 1);
        // Only photo mode keeps a collage.
        if (mode != 1) {
            clearCollageSelection();
        }
        refreshCollageLayout();
        // GIF mode forces the 1:1 look without changing previewMode, so leaving GIF mode restores
        // the saved ratio.
        animateToPreviewMode(mode == 2 ? 2 : previewMode);
        applyBeautyLevel(mode == 2 ? 2 : previewMode);
    }

    /**
     * Hides the mode list and its indicator; they come back through the panels' animateIn calls.
     */
    private void hideFeatureSelector() {
        mFeatureRecycleView.setVisibility(View.INVISIBLE);
        mFeatureIndicatorPoint.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets up the sticker list. A tap or a settled centring both set classifyIndex and apply the
     * item; a centring on the current index does nothing.
     */
    private void initMaskRecycleView() {
        adapter = new StickerAdapter(getContext(), (position, centerX) -> {
            classifyIndex = position;
            applyStickerAt(position);
            mMaskRecyclerView.smoothScrollBy(centerX - edgeItemMargin, 0);
        });
        layoutManager = new SpeedyScrollCenterLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mMaskRecyclerView.setup(edgeItemMargin, layoutManager, new AutoHorizontalCenterRecycleView.CenterScrollListener() {
            @Override
            public void onItemCentered(int index) {
                if (index != classifyIndex) {
                    classifyIndex = index;
                    applyStickerAt(index);
                }
            }

            @Override
            public void onScrolled2(int dx, int dy) {
            }
        });
        mMaskRecyclerView.addItemDecoration(new ClassifyItemDecoration());
        mMaskRecyclerView.setAdapter(adapter);
        // The detector only watches the list's touches for flings past its ends.
        GestureDetector flingDetector = new GestureDetector(getContext(), pageFlingListener);
        mMaskRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returning false leaves scrolling and taps to the list.
                flingDetector.onTouchEvent(e);
                return false;
            }
        });
    }

    /**
     * Sets up the tag list. A tap scrolls the tag to the centre and opens its page; a centring on
     * another tag does the same.
     */
    private void initStickerClassifyRecycleView() {
        classifyAdapter = new TextAdapter(getContext(), stickerNames, (position, centerX) -> {
            mStickerClassifyRecycleView.smoothScrollBy(centerX - edgeItemMargin, 0);
            scrollToPage(position);
        });
        // Every tag label gets the same fixed height.
        classifyAdapter.setFixedHeight(mClassifyTextHeight);
        classifyLayoutManager = new SpeedyScrollCenterLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mStickerClassifyLayoutManager = classifyLayoutManager;
        mStickerClassifyRecycleView.setup(edgeItemMargin, classifyLayoutManager, new AutoHorizontalCenterRecycleView.CenterScrollListener() {
            @Override
            public void onItemCentered(int index) {
                if (index != classifyInsertCount) {
                    scrollToPage(index);
                }
            }

            @Override
            public void onScrolled2(int dx, int dy) {
            }
        });
        mStickerClassifyRecycleView.addItemDecoration(new ClassifyItemDecoration());
        mStickerClassifyRecycleView.setAdapter(classifyAdapter);
    }

    /**
     * Builds the filter pager from the current scene's groups and registers filterObserver, which
     * onDestroyView removes.
     */
    private void initFilterPager() {
        effectPagerAdapter = new com.ss.android.eyeu.camera.adapter.EffectPagerAdapter(getContext());
        effectPagerAdapter.setOnEffectSelectedListener(config -> {
            // filterIndex is the config's position in the group that holds it; if several groups
            // hold it, the last one wins.
            for (EffectGroup group : effectPagerAdapter.getEffects()) {
                if (group.effects.contains(config)) {
                    filterIndex = group.effects.indexOf(config);
                }
            }
            applyFilter(config);
        });
        effectPagerAdapter.setEffects(FilterManager.buildFilterGroups(currentScene));
        mFilterPager.setAdapter(effectPagerAdapter);
        mFilterTab.setViewPager(mFilterPager);
        FilterManager.observable.addObserver(filterObserver);
    }

    /**
     * The seven sliders: smooth, tone, face slim, big eyes, eye corner, narrow nose, long nose.
     */
    private void initBeautyRecycleView() {
        // R.array.camera_beauty_items must hold at least seven names, one for each icon.
        String[] names = getResources().getStringArray(R.array.camera_beauty_items);
        int[] icons = {R.drawable.ic_beauty_smooth, R.drawable.ic_beauty_tone, R.drawable.ic_beauty_face,
                R.drawable.ic_beauty_eye, R.drawable.ic_beauty_eye_corner, R.drawable.ic_beauty_nose_narrow,
                R.drawable.ic_beauty_nose_long};
        List<BeautySelector.BeautyItem> items = new ArrayList<>();
        for (int i = 0; i < icons.length; i++) {
            items.add(new BeautySelector.BeautyItem(names[i], icons[i]));
        }
        beautySelector = new BeautySelector(getContext(), items, (position, dx) -> {
            mBeautySelectedIndex = position;
            beautySelector.setSelectedPosition(position);
            mBeautyClassifyRecycleView.smoothScrollBy(dx, 0);
            // A tap selects the item and moves the seek bar to that item's current value.
            mIntensitySeekBar.setProgress(beautyProgress(position)).invalidate();
        });
        mBeautyLayoutManager = new SpeedyScrollCenterLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mBeautyClassifyRecycleView.setLayoutManager(mBeautyLayoutManager);
        mBeautyClassifyRecycleView.setAdapter(beautySelector);
        mIntensitySeekBar.setProgress(beautyProgress(0));
    }

    /**
     * The slider position (0..100) of a beauty item's current value.
     */
    private int beautyProgress(int index) {
        // The current values in slider order, scaled to 0–100. Slider 6 is negated back, so a
        // stored -0.3 shows as 30.
        float[] values = {mSmoothIntensity, mToneIntensity, faceSlimLevel, eyeEnlargeLevel, contrastIntensity,
                eyeEnlargeIntensity, -faceSlimIntensity};
        return (int) (values[index] * 100);
    }

    /**
     * Colours the controls for what lies behind them: the preview itself in modes 0 and 3, the
     * white shelter otherwise.
     */
    private void applyBeautyLevel(int mode) {
        // Text colours follow the background: white over the preview in modes 0 and 3, black over
        // the shelters otherwise.
        boolean overPreview = mode == 0 || mode == 3;
        beautySelector.setTextColor(overPreview ? unselectedWhite : unselectedBlack);
        mFeatureAdapter.setTextColor(overPreview ? selectedWhite : selectedBlack);
        classifyAdapter.setTextColor(overPreview ? selectedWhite : selectedBlack);
        mFilterTab.setTextColor(overPreview ? unselectedWhite : unselectedBlack);
        mFilterTab.setTextSelectedColor(overPreview ? selectedWhite : selectedBlack);
        mIntensitySeekBar.setTextColor(overPreview ? selectedWhite : selectedBlack);
    }

    /**
     * Places the preview behind the shelters for 9:16 (0), 3:4 (1) or 1:1 (2). 3:4 shows the top
     * of the screen, 1:1 the part below the top shelter; the camera image is moved so the shown
     * part is its middle. The recorders read the same translation to crop their frames.
     */
    private void animateToPreviewMode(int mode) {
        // With a 2160 px height and a 1080 px width: mode 1 shows 1440 px, moves the preview by
        // -360 and leaves a 720 px bottom shelter. Mode 2 with a 200 px top shelter moves it by
        // -340 and leaves an 880 px bottom shelter.
        int screenHeight = galleryOffset;
        int shownTop = 0;
        int shownHeight = screenHeight;
        float translationY = 0;
        if (mode == 1) {
            shownHeight = previewBaseWidth * 4 / 3;
            translationY = -(screenHeight - shownHeight) / 2f;
        } else if (mode == 2) {
            // The 1:1 square starts below the top shelter, whose height is the shown top.
            shownTop = topShelterHeight;
            shownHeight = previewBaseWidth;
            translationY = shownTop - (screenHeight - shownHeight) / 2f;
        }
        // The preview slides over 200 ms, but the shelters take their new heights at once.
        ViewCompat.animate(mPreviewFrameLayout).translationY(translationY).setDuration(200).start();
        setShelterHeight(mTopShelter, shownTop);
        // Mode 0 has no shelters; the others cover whatever lies below the shown part.
        setShelterHeight(mBottomShelter, mode == 0 ? 0 : screenHeight - shownTop - shownHeight);
        applyCameraMode(mode);
    }

    private void setShelterHeight(View shelter, int height) {
        ViewGroup.LayoutParams lp = shelter.getLayoutParams();
        lp.height = height;
        shelter.setLayoutParams(lp);
        // A zero height also hides the shelter, so it takes no touches.
        shelter.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Highlights and applies the saved preview mode.
     */
    private void restoreAspectRatio() {
        highlightPreview(previewMode);
        animateToPreviewMode(previewMode);
    }

    /**
     * Collages are photos: their choices show in photo mode only, and GIFs have no ratio to
     * choose.
     */
    private void refreshCollageLayout() {
        // The collage choices appear only in photo mode, and the ratio choices are hidden only in
        // GIF mode.
        if (cameraMode == 1) {
            showFrontCollageControl();
        } else {
            hideFrontCollageControl();
        }
        if (cameraMode == 2) {
            hidePhotoModeControl();
        } else {
            showPhotoModeControl();
        }
    }

    /**
     * Brings back the collage chosen last time; its index follows highlightCollage.
     */
    private void applyCollageSelection2() {
        FrontCollageImageView[] collages = {mCollage_3_4_4, mCollage_3_4_2, mCollage_3_4_2_1, mCollage_1_1_4,
                mCollage_1_1_2, mCollage_1_1_2_1, mCollage_9_16_4, mCollage_9_16_2};
        int chosen = appSettings.getFrontCollageChooseType();
        // Only photo mode restores a collage; -1 or an out-of-range value restores none.
        if (cameraMode == 1 && chosen >= 0 && chosen < collages.length) {
            collageImageView = collages[chosen];
            applyCollageSelection();
        }
        refreshCollageLayout();
    }

    /**
     * Hides (or shows again) the controls around the record button while it records.
     */
    private void setControlsState(int previewMode, boolean visible, boolean anim) {
        // Ten controls around the record button. Without animation each one's alpha is reset to 1,
        // so a faded control comes back fully.
        View[] controls = {mReverse, mMore, mFlashRootView, maskBeautyContainer, mFeatureRecycleView,
                mFeatureIndicatorPoint, mEffectContainer, mGalleryBtn, mFilter, mCountDownImage};
        for (View control : controls) {
            if (anim) {
                if (visible) {
                    AnimationHelper.animateIn(control);
                } else {
                    AnimationHelper.fadeOut(control, true);
                }
            } else {
                control.setAlpha(1.f);
                control.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
        // The flash view's alpha carries its on/off state and is restored after the reset above.
        if (visible) {
            mFlashRootView.setAlpha(flagFlashOn ? 1.f : 0.35f);
        }
    }

    /**
     * The timer icon shows off, 3 s or 7 s, white over the preview (modes 0 and 3) and black over
     * the shelter.
     */
    private void setRecordUi(int countdownMode, int previewMode) {
        mCountDownImage.setImageResource(countdownMode == 1 ? R.drawable.ic_countdown_3 :
                countdownMode == 2 ? R.drawable.ic_countdown_7 : R.drawable.ic_countdown_off);
        mCountDownImage.setColorFilter(previewMode == 0 || previewMode == 3 ? Color.WHITE : Color.BLACK);
    }

    /**
     * Turns the ten corner controls to the given angle, animated over 200 ms or set at once.
     */
    private void rotateControls(int degrees, boolean anim) {
        // 270 turns the short way, as -90.
        float rotation = degrees > 180 ? degrees - 360 : degrees;
        View[] controls = {mReverse, mMore, mMaskImageView, mBeautyImageView, mFilter, mGalleryBtn,
                mCountDownImage, mEffectStore, mChangeFace, mContrast};
        for (View control : controls) {
            if (anim) {
                ViewCompat.animate(control).rotation(rotation).setDuration(200).start();
            } else {
                control.setRotation(rotation);
            }
        }
    }

    /**
     * The sticker adapter redraws its items at the new angle for the current page.
     */
    private void rotateVisibleMaskItems(int degrees) {
        adapter.setPositions(degrees, classifyInsertCount, stickerTags.size());
        adapter.notifyDataSetChanged();
    }

    /**
     * Switches the camera and records the new direction. The first use of the rear camera is
     * remembered in settings.
     */
    private void switchCamera() {
        cameraController.switchCamera();
        isFrontCamera = cameraController.isFrontCamera();
        if (!isFrontCamera) {
            appSettings.setHasUsedRearCamera(true);
        }
    }

    /**
     * Shows the chosen filter's name over the preview for a moment.
     */
    private void updateFilterIcon(int previewMode) {
        // The filter icon is selected whenever a filter is set. Any pending fade is removed, so a
        // new name stays for its full 1.5 s.
        mFilter.setSelected(!TextUtils.isEmpty(currentFilterName));
        mFilterText.removeCallbacks(hideFilterNameTask);
        if (TextUtils.isEmpty(currentFilterName)) {
            mFilterText.setVisibility(View.GONE);
            return;
        }
        mFilterText.setText(currentFilterName);
        mFilterText.setAlpha(1.f);
        mFilterText.setVisibility(View.VISIBLE);
        mFilterText.postDelayed(hideFilterNameTask, 1500);
    }

    /**
     * Shows the unread count, hidden at 0.
     */
    private void updateGalleryBadge() {
        int unread = appSettings.getUnreadMediaNumber();
        mGalleryNumberText.setText(String.valueOf(unread));
        mGalleryNumberText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A short tip under the face change button, shown once.
     */
    private void showChangeFaceHint() {
        // Anchored under the face-change button and dismissed after 3 s. It is marked as shown so
        // it is not scheduled again.
        TextView hint = new TextView(getContext());
        hint.setText(R.string.camera_change_face_hint);
        hint.setTextColor(Color.WHITE);
        hint.setBackgroundResource(R.drawable.bg_camera_hint);
        PopupWindow popup = new PopupWindow(hint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(mChangeFace);
        mChangeFace.postDelayed(popup::dismiss, 3000);
        appSettings.markFaceSwapOperationShowed();
    }

    /**
     * Takes the next drawn frame as a photo, cropped to the chosen ratio. In a collage each shot
     * fills one cell and the photo is the full grid.
     */
    private void playShutterAndCapture() {
        // The white mask fades over 200 ms as a shutter flash.
        shutterEffectMask.setAlpha(1.f);
        shutterEffectMask.setVisibility(View.VISIBLE);
        ViewCompat.animate(shutterEffectMask).alpha(0).setDuration(200)
                .withEndAction(() -> shutterEffectMask.setVisibility(View.GONE)).start();
        // The preview mode and translation are read now, so a later ratio change cannot alter the
        // crop of this shot.
        final int mode = previewMode;
        final float translationY = mode == 2 ? topShelterHeight - mPreviewFrameLayout.getTranslationY()
                : -mPreviewFrameLayout.getTranslationY();
        // The flash is on only until the callback receives the frame.
        cameraController.setFlash(flagFlashOn);
        cameraController.setFrameCallback((frame, width, height) -> {
            cameraController.setFlash(false);
            Bitmap frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frame.rewind();
            frameBitmap.copyPixelsFromBuffer(frame);
            // 3:4 takes 4/3 of the width, 1:1 the width, and 9:16 the whole frame.
            int cropHeight = mode == 1 ? width * 4 / 3 : mode == 2 ? width : height;
            // For example, width 720, height 1280 and a 360 px shift on a 1080 px screen give a
            // top of 240 and a crop of 960 rows, 240 to 1200.
            int cropTop = mode == 0 ? 0 : (int) (translationY / previewBaseWidth * width);
            // The top and the height are clamped so the crop stays inside the frame.
            cropTop = Math.max(0, Math.min(cropTop, height - 1));
            Bitmap photo = Bitmap.createBitmap(frameBitmap, 0, cropTop, width, Math.min(cropHeight, height - cropTop));
            // Saving runs on the main thread, where the UI and collage state are read.
            mainHandler.post(() -> savePhoto(photo));
        }, 1.0f);
        // Asks for a frame to be drawn so the callback receives one.
        mGlSurfaceView.requestRender();
    }

    /**
     * Collage shots fill the grid first; only the finished grid is saved. Each saved photo is
     * logged and then goes to the gallery or to the editor.
     */
    private void savePhoto(Bitmap photo) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        MediaInfo mediaInfo = buildMediaInfo();
        if (isCollageMode && collageBuilder != null) {
            Bitmap collage = collageBuilder.addPhoto(photo, false);
            // Until the grid is complete, addPhoto returns null; the tip moves to the next cell
            // and nothing is saved.
            if (collage == null) {
                mCollageTipView.selectNext();
                return;
            }
            photo = collage;
            // Source 4 marks a collage.
            mediaInfo.mediaSource = 4;
        }
        // The file prefix comes from the MediaInfo, so it has to be complete before this call.
        mediaInfo.path = EyeUResourceUtils.saveBitmapToShareFile(photo, EyeUResourceUtils.getMediaPrefix(mediaInfo));
        mediaInfo.type = 1;
        mediaInfo.width = photo.getWidth();
        mediaInfo.height = photo.getHeight();
        if (isCollageMode && collageBuilder != null) {
            // The saved grid stays with the file; the next collage gets a new canvas.
            collageBuilder.prepareCanvas();
        }
        try {
            JSONObject jsonObject = mediaInfo.toAppLogParams();
            jsonObject.put("from", getFromSource());
            EventLogger.logEvent("camera_shoot", jsonObject);
        } catch (Exception e) {
            EventLogger.logEvent("camera_shoot", mediaInfo.toAppLogParams());
        }
        AppsFlyerTracker.trackEvent(getActivity(), "camera_shoot");
        appSettings.incrementPhotoCount();
        // With auto-save the shot flies into the gallery; otherwise it opens in the editor.
        if (autoSaveEnabled) {
            isValidMedia(mediaInfo);
        } else {
            EditDirectActivity.start(getContext(), mediaInfo, getFromSource());
        }
    }

    /**
     * An effect handed over by the effect store: navigate_action 1 puts on the sticker whose path
     * is EffectItem.sticker.path, 2 the filter named EffectItem.filter.name. Each is applied once.
     */
    private void applyNavigateEffect() {
        // Does nothing until the view exists and the sticker tags have loaded. That is why both
        // onNewArguments and the loader's onPostExecute call it.
        if (navigateParam == null || getView() == null || stickerTags.isEmpty()) {
            return;
        }
        int action = navigateParam.getInt("navigate_action", 0);
        EffectItem effect = navigateParam.getParcelable("effect_param");
        // Removing the action makes a later call find 0 and do nothing; effect_param stays in the
        // bundle.
        navigateParam.remove("navigate_action");
        if (effect == null) {
            // the notification's filter shortcut brings no effect: it opens the panel
            if (action == 2) {
                showFilterPanel();
            }
            return;
        }
        // Searches every page in order for a bundled name or server path equal to the effect's
        // path; the first match wins.
        if (action == 1 && effect.isSticker()) {
            for (int page = 0; page < stickerTags.size(); page++) {
                List<Sticker> stickers = stickersOfPage(page);
                for (int pos = 0; pos < stickers.size(); pos++) {
                    Sticker sticker = stickers.get(pos);
                    if (sticker != null && (effect.sticker.path.equals(sticker.name)
                            || sticker.cloudFile != null && effect.sticker.path.equals(sticker.cloudFile.path))) {
                        hideFilterPanel();
                        hideBeautyPanel();
                        scrollToPage(page);
                        // Stored so that setMaskPanelVisible, after its delay, centres the tag
                        // list on this page.
                        mPendingClassifyIndex = page;
                        setMaskPanelVisible(true);
                        classifyIndex = pos;
                        applyStickerAt(pos);
                        mMaskRecyclerView.scrollToPositionCentered(pos);
                        return;
                    }
                }
            }
        } else if (action == 2 && effect.filter != null) {
            // Only the groups of the current scene are searched; a filter missing from them is not
            // applied.
            List<EffectGroup> groups = effectPagerAdapter.getEffects();
            for (int page = 0; page < groups.size(); page++) {
                for (EffectConfig config : groups.get(page).effects) {
                    if (config.name.equals(effect.filter.name)) {
                        showFilterPanel();
                        mFilterPager.setCurrentItem(page);
                        // The pager's selection, filterIndex and the applied filter are set to the
                        // same item.
                        filterIndex = groups.get(page).effects.indexOf(config);
                        effectPagerAdapter.selectItem(page, filterIndex);
                        applyFilter(config);
                        return;
                    }
                }
            }
        }
    }
}
