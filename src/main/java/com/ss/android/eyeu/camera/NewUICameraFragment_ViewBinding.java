/*
 * Connects a camera fragment's layout to the fragment's fields and click handlers, and later
 * undoes that connection. The constructor looks up each view by resource id under the given source
 * view and writes it, cast to the declared type, into a field on the target fragment. It attaches
 * debounced click listeners that call fragment methods, then fills the fragment's color, dimension
 * and string-array fields from resources. The clickable views are also kept in this object so that
 * unbind can detach their listeners after it clears the fragment's fields. Unbind must follow
 * construction and may run only once, because a second call throws IllegalStateException.
 */
package com.ss.android.eyeu.camera;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewStub;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.collage.view.CollageTipView;
import com.ss.android.eyeu.view.AutoHorizontalCenterRecycleView;
import com.ss.android.eyeu.view.DoubleSeekBar;
import com.ss.android.eyeu.view.FrontCollageImageView;
import com.ss.android.eyeu.view.PagerSlidingTabStrip;

/**
 * Implements Butterknife's Unbinder, so whoever holds this object can release every binding it
 * made with one unbind call, without knowing which fields or listeners were set.
 */
public class NewUICameraFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are written and whose methods the listeners call. The constructor
     * sets it, and unbind sets it back to null, which is also how a repeated unbind is detected.
     */
    private NewUICameraFragment target;

    /**
     * Each view* field keeps the one view that received a click listener. They are written only in
     * the constructor and read only in unbind, where the listener is cleared before the reference
     * is dropped.
     */
    private View viewFilter;
    private View viewGallery;
    private View viewMask;
    private View viewBeauty;
    private View viewEffectStore;
    private View viewFaceChange;
    private View viewCloseSticker;
    private View viewReset;
    /**
     * The three preview views each get their own listener, but all three call the same fragment
     * method with the clicked view, so these fields differ only in which view they hold.
     */
    private View viewPreview916;
    private View viewPreview34;
    private View viewPreview11;
    /**
     * The eight collage views follow the same pattern as the preview views: separate listeners and
     * fields, one shared handler, onFrontCollageClick, that receives the clicked view.
     */
    private View viewCollage344;
    private View viewCollage342;
    private View viewCollage3421;
    private View viewCollage114;
    private View viewCollage112;
    private View viewCollage1121;
    private View viewCollage9164;
    private View viewCollage9162;

    /**
     * Must run on the UI thread. source is the root view that is searched for every id. If any id
     * is missing, findRequiredView throws and names the field from the description string, so a
     * layout that drops an id fails here and not later as a null field.
     */
    @UiThread
    public NewUICameraFragment_ViewBinding(final NewUICameraFragment target, View source) {
        this.target = target;

        // Reused for each view that needs both a field and a listener, because the same view is
        // cast for the field, saved in a view* field and given a listener.
        View view;
        // findRequiredView returns a plain View without a cast, which is used where the fragment's
        // field is declared as View.
        target.mPreviewFrameLayout = Utils.findRequiredView(source, R.id.fl_preview, "field 'mPreviewFrameLayout'");
        // findRequiredViewAsType also casts to the given class, so a layout whose gl_surface is
        // not a GLSurfaceView fails at bind time with the field named in the message.
        target.mGlSurfaceView = Utils.findRequiredViewAsType(source, R.id.gl_surface, "field 'mGlSurfaceView'", GLSurfaceView.class);
        target.mShelterLayout = Utils.findRequiredView(source, R.id.fl_shelter, "field 'mShelterLayout'");
        target.mTopShelter = Utils.findRequiredViewAsType(source, R.id.iv_top_shelter, "field 'mTopShelter'", ImageView.class);
        target.mBottomShelter = Utils.findRequiredViewAsType(source, R.id.iv_bottom_shelter, "field 'mBottomShelter'", ImageView.class);
        target.mReverse = Utils.findRequiredViewAsType(source, R.id.iv_reverse, "field 'mReverse'", ImageView.class);
        target.mMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mMore'", ImageView.class);
        // The description names both the field and the handler method, so a missing iv_filter
        // reports both. The view is found once and then cast separately for the field.
        view = Utils.findRequiredView(source, R.id.iv_filter, "field 'mFilter' and method 'onFilterIconClick'");
        // castView checks the already found view against ImageView, which keeps the single lookup
        // while still giving the field its declared type.
        target.mFilter = Utils.castView(view, R.id.iv_filter, "field 'mFilter'", ImageView.class);
        viewFilter = view;
        // Butterknife's debouncing listener ignores a click that arrives before the previous
        // debounced click has been released, so a quick double tap calls onFilterIconClick only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target is the final constructor parameter captured by the listener, not
                // this.target. The listener therefore keeps calling the fragment until unbind
                // removes it from the view.
                target.onFilterIconClick();
            }
        });
        target.mPopMore = Utils.findRequiredView(source, R.id.ll_pop_more, "field 'mPopMore'");
        target.mChangePreviewSize = Utils.findRequiredViewAsType(source, R.id.iv_change_preview_size, "field 'mChangePreviewSize'", ImageView.class);
        target.mCountDownImage = Utils.findRequiredViewAsType(source, R.id.iv_count_down, "field 'mCountDownImage'", ImageView.class);
        target.mFlashRootView = Utils.findRequiredView(source, R.id.ll_flash, "field 'mFlashRootView'");
        target.mSettingRootView = Utils.findRequiredView(source, R.id.ll_setting, "field 'mSettingRootView'");
        target.mScanQrCodeView = Utils.findRequiredView(source, R.id.ll_scan_qr_code, "field 'mScanQrCodeView'");
        target.mRoot = Utils.findRequiredViewAsType(source, R.id.fragment_camera_root, "field 'mRoot'", RelativeLayout.class);
        target.mMaskRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_mask, "field 'mMaskRecyclerView'", AutoHorizontalCenterRecycleView.class);
        target.mStickerClassifyRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_classify, "field 'mStickerClassifyRecycleView'", AutoHorizontalCenterRecycleView.class);
        target.mFeatureRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_feature_selector, "field 'mFeatureRecycleView'", AutoHorizontalCenterRecycleView.class);
        target.mFilterTab = Utils.findRequiredViewAsType(source, R.id.filter_tab, "field 'mFilterTab'", PagerSlidingTabStrip.class);
        target.mFilterPager = Utils.findRequiredViewAsType(source, R.id.filter_pager, "field 'mFilterPager'", ViewPager.class);
        target.mBeautyClassifyRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_beauty_classify, "field 'mBeautyClassifyRecycleView'", RecyclerView.class);
        target.mIntensitySeekBar = Utils.findRequiredViewAsType(source, R.id.intensity_seek_bar, "field 'mIntensitySeekBar'", DoubleSeekBar.class);
        target.mTipsTextView = Utils.findRequiredViewAsType(source, R.id.tv_text_tips, "field 'mTipsTextView'", TextView.class);
        target.mBlurImage = Utils.findRequiredViewAsType(source, R.id.iv_blur, "field 'mBlurImage'", ImageView.class);
        target.mFaceTrackingView = Utils.findRequiredViewAsType(source, R.id.face_tracking_view, "field 'mFaceTrackingView'", FaceTrackingView.class);
        target.mFeatureIndicatorPoint = Utils.findRequiredViewAsType(source, R.id.iv_feature_indicator, "field 'mFeatureIndicatorPoint'", ImageView.class);
        target.mMaskClassifyIndicatorPoint = Utils.findRequiredViewAsType(source, R.id.iv_mask_classify_indicator, "field 'mMaskClassifyIndicatorPoint'", ImageView.class);
        target.mFilterText = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'mFilterText'", TextView.class);
        // The ViewStub itself is bound. If the fragment later inflates it, this field still refers
        // to the stub, which Android removes from the hierarchy on inflation, and not to the
        // inflated view.
        target.mFrameRateTips = Utils.findRequiredViewAsType(source, R.id.frame_rate_tips, "field 'mFrameRateTips'", ViewStub.class);
        // The gallery button takes no castView step: the raw View from findRequiredView goes
        // straight into mGalleryBtn and into viewGallery.
        view = Utils.findRequiredView(source, R.id.gallery, "field 'mGalleryBtn' and method 'onGalleryBtnClick'");
        target.mGalleryBtn = view;
        viewGallery = view;
        // Same debounced forwarding as the filter icon. A rapid second tap on the gallery button
        // is dropped instead of calling onGalleryBtnClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGalleryBtnClick();
            }
        });
        target.mGalleryImage = Utils.findRequiredViewAsType(source, R.id.gallery_image, "field 'mGalleryImage'", ImageView.class);
        target.mGalleryBorder = Utils.findRequiredViewAsType(source, R.id.gallery_border, "field 'mGalleryBorder'", ImageView.class);
        target.mGalleryNumberText = Utils.findRequiredViewAsType(source, R.id.gallery_red_dot, "field 'mGalleryNumberText'", TextView.class);
        target.shutterEffectMask = Utils.findRequiredView(source, R.id.shutter_effect_mask, "field 'shutterEffectMask'");
        target.mBigGalleryButton = Utils.findRequiredViewAsType(source, R.id.iv_big_gallery, "field 'mBigGalleryButton'", ImageView.class);
        target.maskBeautyContainer = Utils.findRequiredView(source, R.id.ll_mask_beauty, "field 'maskBeautyContainer'");
        // The mask icon repeats the find, cast, keep and listen sequence. viewMask holds the
        // uncast view only so that unbind can clear its listener.
        view = Utils.findRequiredView(source, R.id.iv_mask, "field 'mMaskImageView' and method 'onMaskIconClick'");
        target.mMaskImageView = Utils.castView(view, R.id.iv_mask, "field 'mMaskImageView'", ImageView.class);
        viewMask = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMaskIconClick();
            }
        });
        target.mMaskRedPointImageView = Utils.findRequiredViewAsType(source, R.id.iv_mask_red_point, "field 'mMaskRedPointImageView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_beauty, "field 'mBeautyImageView' and method 'onBeautyIconClick'");
        target.mBeautyImageView = Utils.castView(view, R.id.iv_beauty, "field 'mBeautyImageView'", ImageView.class);
        viewBeauty = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBeautyIconClick();
            }
        });
        target.mMaskNewBeautyImageView = Utils.findRequiredViewAsType(source, R.id.iv_beauty_mask_new, "field 'mMaskNewBeautyImageView'", ImageView.class);
        target.mEffectContainer = Utils.findRequiredView(source, R.id.container_store, "field 'mEffectContainer'");
        // The effect store icon is bound to both mEffectStore and viewEffectStore. Click handling
        // goes to onEffectStoreClick with no arguments.
        view = Utils.findRequiredView(source, R.id.iv_effect_store, "field 'mEffectStore' and method 'onEffectStoreClick'");
        target.mEffectStore = Utils.castView(view, R.id.iv_effect_store, "field 'mEffectStore'", ImageView.class);
        viewEffectStore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEffectStoreClick();
            }
        });
        // The handler bound here is faceChange, which is named as it stands in the description
        // string and called directly from doClick.
        view = Utils.findRequiredView(source, R.id.iv_face_change, "field 'mChangeFace' and method 'faceChange'");
        target.mChangeFace = Utils.castView(view, R.id.iv_face_change, "field 'mChangeFace'", ImageView.class);
        viewFaceChange = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.faceChange();
            }
        });
        // The close-sticker icon forwards to onCloseMaskIconClick. Like the other icons, its
        // listener is one of those unbind clears.
        view = Utils.findRequiredView(source, R.id.iv_close_sticker, "field 'mCloseSticker' and method 'onCloseMaskIconClick'");
        target.mCloseSticker = Utils.castView(view, R.id.iv_close_sticker, "field 'mCloseSticker'", ImageView.class);
        viewCloseSticker = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseMaskIconClick();
            }
        });
        target.mMaskSelectorPanel = Utils.findRequiredView(source, R.id.ll_mask_panel, "field 'mMaskSelectorPanel'");
        target.mBeautySelectorPanel = Utils.findRequiredView(source, R.id.ll_beauty_panel, "field 'mBeautySelectorPanel'");
        target.mFilterSelectorPanel = Utils.findRequiredView(source, R.id.ll_filter_panel, "field 'mFilterSelectorPanel'");
        // The record button is bound only as a field, with no listener here, so any touch or click
        // handling for it has to be set up by the fragment.
        target.mRecordButton = Utils.findRequiredViewAsType(source, R.id.recordButton, "field 'mRecordButton'", RecordButton.class);
        target.mContrast = Utils.findRequiredViewAsType(source, R.id.iv_contrast, "field 'mContrast'", ImageView.class);
        target.mRecorderContainer = Utils.findRequiredView(source, R.id.ll_recorder_time, "field 'mRecorderContainer'");
        target.mRecorderIndicator = Utils.findRequiredViewAsType(source, R.id.iv_recorder_indicator, "field 'mRecorderIndicator'", ImageView.class);
        target.mRecorderTimeText = Utils.findRequiredViewAsType(source, R.id.tv_recorder_time, "field 'mRecorderTimeText'", TextView.class);
        // The reset icon forwards to onResetIconClick through the same debounced listener used for
        // every clickable view in this class.
        view = Utils.findRequiredView(source, R.id.iv_reset, "field 'mReset' and method 'onResetIconClick'");
        target.mReset = Utils.castView(view, R.id.iv_reset, "field 'mReset'", ImageView.class);
        viewReset = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onResetIconClick();
            }
        });
        target.mCountDownText = Utils.findRequiredViewAsType(source, R.id.count_down_text, "field 'mCountDownText'", TextView.class);
        // The first of three preview buttons that share onChangePreviewClick. Each gets its own
        // listener instance, but all of them pass the clicked view along.
        view = Utils.findRequiredView(source, R.id.preview_9_16, "field 'mPreview_9_16' and method 'onChangePreviewClick'");
        target.mPreview_9_16 = Utils.castView(view, R.id.preview_9_16, "field 'mPreview_9_16'", ImageView.class);
        viewPreview916 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passing v, the clicked view, lets the fragment tell 9:16, 3:4 and 1:1 apart, for
                // example by id, since all three call the same method.
                target.onChangePreviewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.preview_3_4, "field 'mPreview_3_4' and method 'onChangePreviewClick'");
        target.mPreview_3_4 = Utils.castView(view, R.id.preview_3_4, "field 'mPreview_3_4'", ImageView.class);
        viewPreview34 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangePreviewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.preview_1_1, "field 'mPreview_1_1' and method 'onChangePreviewClick'");
        target.mPreview_1_1 = Utils.castView(view, R.id.preview_1_1, "field 'mPreview_1_1'", ImageView.class);
        viewPreview11 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangePreviewClick(v);
            }
        });
        // The collage views are cast to FrontCollageImageView, so the fragment fields can use that
        // view's own methods without casting again.
        view = Utils.findRequiredView(source, R.id.collage_3_4_4, "field 'mCollage_3_4_4' and method 'onFrontCollageClick'");
        target.mCollage_3_4_4 = Utils.castView(view, R.id.collage_3_4_4, "field 'mCollage_3_4_4'", FrontCollageImageView.class);
        viewCollage344 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // As with the preview buttons, the clicked view is passed so that the single
                // onFrontCollageClick can tell which of the eight collage views was tapped.
                target.onFrontCollageClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.collage_3_4_2, "field 'mCollage_3_4_2' and method 'onFrontCollageClick'");
        target.mCollage_3_4_2 = Utils.castView(view, R.id.collage_3_4_2, "field 'mCollage_3_4_2'", FrontCollageImageView.class);
        viewCollage342 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFrontCollageClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.collage_3_4_2_1, "field 'mCollage_3_4_2_1' and method 'onFrontCollageClick'");
        target.mCollage_3_4_2_1 = Utils.castView(view, R.id.collage_3_4_2_1, "field 'mCollage_3_4_2_1'", FrontCollageImageView.class);
        viewCollage3421 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFrontCollageClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.collage_1_1_4, "field 'mCollage_1_1_4' and method 'onFrontCollageClick'");
        target.mCollage_1_1_4 = Utils.castView(view, R.id.collage_1_1_4, "field 'mCollage_1_1_4'", FrontCollageImageView.class);
        viewCollage114 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFrontCollageClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.collage_1_1_2, "field 'mCollage_1_1_2' and method 'onFrontCollageClick'");
        target.mCollage_1_1_2 = Utils.castView(view, R.id.collage_1_1_2, "field 'mCollage_1_1_2'", FrontCollageImageView.class);
        viewCollage112 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFrontCollageClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.collage_1_1_2_1, "field 'mCollage_1_1_2_1' and method 'onFrontCollageClick'");
        target.mCollage_1_1_2_1 = Utils.castView(view, R.id.collage_1_1_2_1, "field 'mCollage_1_1_2_1'", FrontCollageImageView.class);
        viewCollage1121 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFrontCollageClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.collage_9_16_4, "field 'mCollage_9_16_4' and method 'onFrontCollageClick'");
        target.mCollage_9_16_4 = Utils.castView(view, R.id.collage_9_16_4, "field 'mCollage_9_16_4'", FrontCollageImageView.class);
        viewCollage9164 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFrontCollageClick(v);
            }
        });
        // The last clickable view bound. From here to the end of the view section, views are only
        // stored in fields and get no listeners.
        view = Utils.findRequiredView(source, R.id.collage_9_16_2, "field 'mCollage_9_16_2' and method 'onFrontCollageClick'");
        target.mCollage_9_16_2 = Utils.castView(view, R.id.collage_9_16_2, "field 'mCollage_9_16_2'", FrontCollageImageView.class);
        viewCollage9162 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFrontCollageClick(v);
            }
        });
        // The remaining fields are plain typed lookups. None of them is kept in this object,
        // because unbind only needs to null them on the fragment.
        target.mCollageTipView = Utils.findRequiredViewAsType(source, R.id.collageTipView, "field 'mCollageTipView'", CollageTipView.class);
        target.mPhotoModeControl = Utils.findRequiredViewAsType(source, R.id.photo_mode_control, "field 'mPhotoModeControl'", HorizontalScrollView.class);
        target.mFrontCollageControl = Utils.findRequiredViewAsType(source, R.id.front_collage, "field 'mFrontCollageControl'", LinearLayout.class);
        target.mAutoSaveSwitch = Utils.findRequiredViewAsType(source, R.id.switch_auto_save, "field 'mAutoSaveSwitch'", SwitchCompat.class);

        // Resource values are read after all views are bound, using the source view's context, so
        // they follow that context's configuration, such as density and theme.
        Context context = source.getContext();
        Resources res = context.getResources();
        // Stores the string array from resources in the fragment. The array is read once here and
        // is not re-read if resources change later.
        target.classifyArrayDataList = res.getStringArray(R.array.classify_arrays);
        // ContextCompat.getColor resolves a color resource to an ARGB int on every API level. The
        // selected and unselected colors are fixed at bind time.
        target.unselectedBlack = ContextCompat.getColor(context, R.color.zi1);
        target.selectedBlack = ContextCompat.getColor(context, R.color.black);
        target.unselectedWhite = ContextCompat.getColor(context,R.color.white_alpha_60);
        target.selectedWhite = ContextCompat.getColor(context,R.color.white);
        // getDimensionPixelSize converts a dimension to whole pixels; for example, a 56dp value on
        // a density-2.0 screen gives 112. The result is stored as a pixel int and not recomputed.
        target.mRecordButtonInPx = res.getDimensionPixelSize(R.dimen.camera_fragment_recorder_button_size);
        target.topShelterHeight = res.getDimensionPixelSize(R.dimen.camera_fragment_top_shelter_height);
        target.mFocusWidth = res.getDimensionPixelSize(R.dimen.camera_fragment_focus_width);
        target.mFocusSize = res.getDimensionPixelSize(R.dimen.camera_fragment_focus_size);
        // The two margin fields read the same resource, so they start with equal pixel values that
        // the fragment can later treat separately.
        target.mFilterItemMargin = res.getDimensionPixelSize(R.dimen.camera_fragment_beauty_item_margin);
        target.mBeautyItemMargin = res.getDimensionPixelSize(R.dimen.camera_fragment_beauty_item_margin);
        // Classify text margin and height are resolved the same way, as integer pixels taken from
        // the source view's resources when the binding is built.
        target.mClassifyTextItemMargin = res.getDimensionPixelSize(R.dimen.camera_fragment_classify_text_item_margin);
        target.mClassifyTextHeight = res.getDimensionPixelSize(R.dimen.camera_fragment_classify_text_item_height);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so that the field can be cleared immediately while the fragment is
        // still reachable for nulling its fields.
        NewUICameraFragment target = this.target;
        // A second unbind finds target already null and throws, instead of calling
        // setOnClickListener on the view* fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing this before nulling the fragment's fields means the binding is marked as
        // unbound even if a later step throws.
        this.target = null;

        // Each view field on the fragment is nulled so the fragment no longer holds the view
        // hierarchy. Colors, dimensions and the string array set in the constructor are left
        // unchanged.
        target.mPreviewFrameLayout = null;
        target.mGlSurfaceView = null;
        target.mShelterLayout = null;
        target.mTopShelter = null;
        target.mBottomShelter = null;
        target.mReverse = null;
        target.mMore = null;
        target.mFilter = null;
        target.mPopMore = null;
        target.mChangePreviewSize = null;
        target.mCountDownImage = null;
        target.mFlashRootView = null;
        target.mSettingRootView = null;
        target.mScanQrCodeView = null;
        target.mRoot = null;
        target.mMaskRecyclerView = null;
        target.mStickerClassifyRecycleView = null;
        target.mFeatureRecycleView = null;
        target.mFilterTab = null;
        target.mFilterPager = null;
        target.mBeautyClassifyRecycleView = null;
        target.mIntensitySeekBar = null;
        target.mTipsTextView = null;
        target.mBlurImage = null;
        target.mFaceTrackingView = null;
        target.mFeatureIndicatorPoint = null;
        target.mMaskClassifyIndicatorPoint = null;
        target.mFilterText = null;
        target.mFrameRateTips = null;
        target.mGalleryBtn = null;
        target.mGalleryImage = null;
        target.mGalleryBorder = null;
        target.mGalleryNumberText = null;
        target.shutterEffectMask = null;
        target.mBigGalleryButton = null;
        target.maskBeautyContainer = null;
        target.mMaskImageView = null;
        target.mMaskRedPointImageView = null;
        target.mBeautyImageView = null;
        target.mMaskNewBeautyImageView = null;
        target.mEffectContainer = null;
        target.mEffectStore = null;
        target.mChangeFace = null;
        target.mCloseSticker = null;
        target.mMaskSelectorPanel = null;
        target.mBeautySelectorPanel = null;
        target.mFilterSelectorPanel = null;
        target.mRecordButton = null;
        target.mContrast = null;
        target.mRecorderContainer = null;
        target.mRecorderIndicator = null;
        target.mRecorderTimeText = null;
        target.mReset = null;
        target.mCountDownText = null;
        target.mPreview_9_16 = null;
        target.mPreview_3_4 = null;
        target.mPreview_1_1 = null;
        target.mCollage_3_4_4 = null;
        target.mCollage_3_4_2 = null;
        target.mCollage_3_4_2_1 = null;
        target.mCollage_1_1_4 = null;
        target.mCollage_1_1_2 = null;
        target.mCollage_1_1_2_1 = null;
        target.mCollage_9_16_4 = null;
        target.mCollage_9_16_2 = null;
        target.mCollageTipView = null;
        target.mPhotoModeControl = null;
        target.mFrontCollageControl = null;
        target.mAutoSaveSwitch = null;

        // Each listener captures the fragment, so clearing it removes the link from view to
        // fragment. The view reference is then dropped as well.
        viewFilter.setOnClickListener(null);
        viewFilter = null;
        viewGallery.setOnClickListener(null);
        viewGallery = null;
        viewMask.setOnClickListener(null);
        viewMask = null;
        viewBeauty.setOnClickListener(null);
        viewBeauty = null;
        viewEffectStore.setOnClickListener(null);
        viewEffectStore = null;
        viewFaceChange.setOnClickListener(null);
        viewFaceChange = null;
        viewCloseSticker.setOnClickListener(null);
        viewCloseSticker = null;
        viewReset.setOnClickListener(null);
        viewReset = null;
        // The three preview views are released the same way. Each had a separate listener
        // instance, so each one is cleared on its own.
        viewPreview916.setOnClickListener(null);
        viewPreview916 = null;
        viewPreview34.setOnClickListener(null);
        viewPreview34 = null;
        viewPreview11.setOnClickListener(null);
        viewPreview11 = null;
        // The eight collage listeners are cleared in the order they were attached in the
        // constructor, one setOnClickListener(null) per view.
        viewCollage344.setOnClickListener(null);
        viewCollage344 = null;
        viewCollage342.setOnClickListener(null);
        viewCollage342 = null;
        viewCollage3421.setOnClickListener(null);
        viewCollage3421 = null;
        viewCollage114.setOnClickListener(null);
        viewCollage114 = null;
        viewCollage112.setOnClickListener(null);
        viewCollage112 = null;
        viewCollage1121.setOnClickListener(null);
        viewCollage1121 = null;
        viewCollage9164.setOnClickListener(null);
        viewCollage9164 = null;
        // The last collage view is released. After this line, nothing in this object refers to the
        // fragment or to any bound view.
        viewCollage9162.setOnClickListener(null);
        viewCollage9162 = null;
    }
}
