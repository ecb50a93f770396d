package com.ss.android.eyeu.camera;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.BindDimen;
import butterknife.BindView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.bytedance.article.common.utility.Logger;
import com.bytedance.article.common.utility.ToastUtils2;
import com.bytedance.common.utility.NetworkUtils;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.biz.CameraBizController;
import com.ss.android.eyeu.camera.effect.EffectConfig;
import com.ss.android.eyeu.camera.effect.EffectManager;
import com.ss.android.eyeu.camera.effect.Sticker;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.base.BaseFragment;
import com.ss.android.eyeu.collage.view.CollageTipView;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.common.main.OnStickersLoadedListener;
import com.ss.android.eyeu.common.ui.AnimationHelper;
import com.ss.android.eyeu.edit.TextAdapter;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.AspectRatioLabels;
import com.ss.android.eyeu.event.EventReporter;
import com.ss.android.eyeu.util.NavigationBarUtils;
import com.ss.android.eyeu.gallery.MediaInfoManager;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.image.SimpleRequestListener;
import com.ss.android.eyeu.model.MediaInfo;
import com.ss.android.eyeu.view.AutoHorizontalCenterRecycleView;
import com.ss.android.eyeu.view.SpeedyScrollCenterLinearLayoutManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class NewUICameraFragment extends BaseFragment implements EyeUApplication.SettingsListener,
        OnStickersLoadedListener {
    private static final String TAG = NewUICameraFragment.class.getSimpleName();

    StickerAdapter adapter;

    private List<String> stickerTags = new ArrayList<>();
    private CameraRenderer cameraController = null;

    private boolean beautyPanelShown = false;
    private float effectIntensity = 1.0f;
    // beauty
    private float mSmoothIntensity = 0.5f;
    private float mToneIntensity = 0.5f;
    private float faceSlimLevel = 0.5f;
    private float eyeEnlargeLevel = 0.5f;
    private float contrastIntensity = 0.f;
    private float faceSlimIntensity = 0.f;
    private float eyeEnlargeIntensity = 0.f;

    private int previewMode = 0;
    private boolean flashEnabled = false;
    private boolean isFrontCamera = true;
    private boolean mIsFrontCamera;

    private HandlerThread cameraThread = null;
    private Handler cameraHandler = null;
    private Scene pendingScene = Scene.NONE;

    private Window hostWindow = null;
    private int mSavedAspectMode = 0;
    private boolean isCollageMode = false;
    private int collageType = -1;

    private Scene currentScene = Scene.NONE;

    BitmapLoadTask loadTask = null;

    @BindView(R.id.tv_filter)
    TextView mFilterText;

    private Runnable hideFilterNameTask = new Runnable() {
        @Override
        public void run() {
            AnimationHelper.fadeOut(mFilterText, false);
        }
    };
    private String currentFilterName;

    long lastActionTime = -1;

    private String mEffectName = "";
    private AppSettings appSettings;
    private VideoRecorder videoRecorder;
    private GifMaker gifRecorder;

    private int recordWidth;

    private int recordHeight;

    @BindView(R.id.gallery)
    View mGalleryBtn;

    @BindView(R.id.gallery_image)
    ImageView mGalleryImage;

    @BindView(R.id.iv_big_gallery)
    ImageView mBigGalleryButton;

    @BindView(R.id.gallery_border)
    ImageView mGalleryBorder;

    @BindView(R.id.fl_preview)
    View mPreviewFrameLayout;

    @BindView(R.id.gl_surface)
    GLSurfaceView mGlSurfaceView;

    @BindView(R.id.rv_mask)
    AutoHorizontalCenterRecycleView mMaskRecyclerView;

    @BindView(R.id.collageTipView)
    CollageTipView mCollageTipView;

    @BindDimen(R.dimen.camera_fragment_top_shelter_height)
    int topShelterHeight;

    boolean flagU = false, flagV = false, flagW = false, flagX = false, flagY = false, flagZ = false, flagA = false;
    
    @BindView(R.id.tv_text_tips)
    TextView mTipsTextView;

    private Handler mainHandler;
    private Runnable hideTipsTask = new Runnable() {
        @Override
        public void run() {
            mTipsTextView.setVisibility(View.GONE);
        }
    };
    private boolean autoSaveEnabled;
    private int classifyIndex;
    private int filterIndex;
    private String lastStickerName;
    private String lastFilterName;

    private boolean isWifiNetwork;
    private int classifyInsertCount;

    private int galleryOffset;
    private int deviceOrientation;
    private EffectManager cameraEffect;
    private CameraBizController bizController;
    SpeedyScrollCenterLinearLayoutManager classifyLayoutManager;
    TextAdapter classifyAdapter;
    SpeedyScrollCenterLinearLayoutManager filterLayoutManager;
    BeautySelectorAdapter beautySelector;
    CameraRenderer.FaceInfo cameraManager;
    Rect[] faceRects;
    
    void onPhotoTaken() {
        // A non-null videoRecorder means a recording is in progress, so a second call only logs.
        // beautyPanelShown is used here as the flag that recording is active.
        if (videoRecorder == null) {
            beautyPanelShown = true;
            int cropHeight;
            int cropWidth = cameraController.getShootVideoWidth();
            cropHeight = cameraController.getShootVideoHeight();
            // Until the renderer reports a nonzero frame size, no recorder or buffer callback is
            // set up.
            if (cropWidth > 0 && cropHeight > 0) {
                int screenWidth = ToastUtils2.getScreenWidth(getContext());
                int screenHeight = ToastUtils2.getScreenHeight(getContext()) + NavigationBarUtils.getNavigationBarSize(getContext()).y;
                float scale = 1.f;
                float translationY = 0;
                if (previewMode == 1) {
                    // In mode 1 the recorded height is 4/3 of the width, for example 720 gives
                    // 960. Mode 2 is square, and any other mode keeps the full frame height.
                    cropHeight = (int) (4 * cropWidth / 3);
                    translationY = -mPreviewFrameLayout.getTranslationY();
                    // For 4:3 the visible area is the screen width times 4/3 plus the shifted
                    // offset, scaled against the full screen height including the navigation bar.
                    scale = (screenWidth * 4.f / 3.f + (-mPreviewFrameLayout.getTranslationY())) / screenHeight;
                } else if (previewMode == 2) {
                    translationY = topShelterHeight - mPreviewFrameLayout.getTranslationY();
                    scale = (screenWidth + (topShelterHeight - mPreviewFrameLayout.getTranslationY())) / screenHeight;
                    cropHeight = cropWidth;
                }

                recordWidth = cropWidth;
                // Rounded down to an even height, for example 961 becomes 960. The recorded frame
                // size must match the slice taken in onBuffer.
                recordHeight = (cropHeight / 2) * 2; // 2의 정배수 로 재정의한다.
                // cropTop is the view offset mapped into frame pixels and rounded down to an even
                // row. With a 1080 px screen, a 720 px frame and a 150 px offset, this gives 100.
                final int cropTop = (int) (translationY / ToastUtils2.getScreenWidth(getContext()) * cropWidth) / 2 * 2;
                
                mEffectName = EyeUResourceUtils.getVideoOutputPath(getActivity());
                videoRecorder = new VideoRecorder(recordWidth, recordHeight, new File(mEffectName));
                cameraController.setFlash(mIsFrontCamera);
                cameraController.setBufferCallback(new CameraRenderer.BufferCallback() {
                    @Override
                    public void onBuffer(ByteBuffer buffer) {
                        // Frames can still arrive after the recorder is released, so they are
                        // dropped when it is null.
                        if (videoRecorder != null) {
                            // Each frame row is recordWidth RGBA pixels of 4 bytes, so the slice
                            // keeps rows cropTop to cropTop+recordHeight. For example, with width
                            // 720, cropTop 100 and height 960, the slice covers bytes 288000 to
                            // 3052800.
                            videoRecorder.encodeFrame(Arrays.copyOfRange(buffer.array(), cropTop * recordWidth * 4, (cropTop + recordHeight) * recordWidth * 4));
                        }
                    }
                }, scale);
            }
        } else {
            Logger.e(TAG, "recording video already started!");
        }
    }

    private void finishVideoRecording() {
        // Only acts when a recording was started. That stops a repeated stop from queuing a second
        // save task.
        if (beautyPanelShown) {
            beautyPanelShown = false;
            // The renderer callbacks are cleared before saving so that no more frames reach the
            // encoder.
            cameraController.setFlash(false);
            cameraController.clearCallbacks();
            new VideoSaveTask(this, autoSaveEnabled, getFromSource()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Starts sampling preview frames into a GIF, unless one is already being built.
     */
    private void startGifRecording() {
        if (gifRecorder == null) {
            int cropHeight, cropWidth;

            cropWidth = cameraController.getShootVideoWidth();
            cropHeight = cameraController.getShootVideoHeight();
            if (cropWidth > 0 && cropHeight > 0) {
                EventReporter.onEvent("gif", "step", "shot");

                beautyPanelShown = true;

                gifRecorder = new GifMaker(getActivity(), cameraController.getShootVideoWidth(), cameraController.getShootVideoHeight(), EyeUResourceUtils.getGifCachePath(getContext()), EyeUResourceUtils.getGifOutputPath(getContext()));
                setGifRecordListener();
                cameraController.setFlash(mIsFrontCamera);
                // The offset is mapped from screen pixels into frame rows. It is not rounded to an
                // even row, unlike the video path.
                final int cropTop = (int) ((topShelterHeight - mPreviewFrameLayout.getTranslationY()) / ToastUtils2.getScreenWidth(getContext()) * cameraController.getShootVideoWidth());
                cameraController.setBufferCallback(new CameraRenderer.BufferCallback() {
                    long frameStartTime = -1;
                    int sampleInterval = -1;
                    @Override
                    public void onBuffer(ByteBuffer buffer) {
                        // The first frame only records a start time. The gap to the second frame
                        // gives the frame rate used to sample about 5 frames per second.
                        if (frameStartTime == -1) {
                            frameStartTime = System.currentTimeMillis();
                        } else {
                            if (sampleInterval == -1 && frameStartTime != -1) {
                                float framePerSecond = 1000f / (System.currentTimeMillis() - frameStartTime);
                                Logger.d(TAG, "startRecordingGif: frame rate per second is " + framePerSecond);
                                // At 30 fps the interval is round(30/5) = 6, so every sixth frame
                                // is used. Rates below 2.5 fps would round to 0, so the interval
                                // is held at 1 or more.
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

    private void setGifRecordListener() {
        gifRecorder.setListener(new GifMaker.ReadyListener() {
            @Override
            public void onReady() {
                // The GIF is ready, so the recording state and camera callbacks are reset before
                // the shoot task saves the result.
                beautyPanelShown = false;
                cameraController.setFlash(false);
                cameraController.clearCallbacks();
                new CameraShootTask(NewUICameraFragment.this, NewUICameraFragment.this.getFromSource()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * Only asks the GIF maker to report readiness. The actual teardown happens in the ready
     * listener.
     */
    private void stopGifRecording() {
        if (beautyPanelShown && gifRecorder != null) {
            gifRecorder.enableCallback();
        }
    }

    /**
     * Builds metadata for the captured media. Any exception is logged and a partly filled
     * MediaInfo is still returned.
     */
    private MediaInfo buildMediaInfo() {
        MediaInfo mi = new MediaInfo();

        try {
            mi.mediaSource = 2;
            mi.stickerName = TextUtils.isEmpty(cameraEffect.sticker.name) ? "none" : cameraEffect.sticker.name;
            // When classifyInsertCount is nonzero, index 0 of the list is a page-switch item, so
            // the reported position is shifted down by one. No sticker reports position 0.
            mi.stickerPos = (classifyInsertCount == 0) ? (TextUtils.isEmpty(cameraEffect.sticker.name) ? 0 : classifyIndex) : (TextUtils.isEmpty(cameraEffect.sticker.name) ? 0 : (classifyIndex - 1));
            // This throws IndexOutOfBoundsException if classifyInsertCount is past the tag list.
            // The catch below swallows it, and every field after this line stays at its default.
            mi.stickerTag = stickerTags.get(classifyInsertCount);

            mi.filterName = TextUtils.isEmpty(cameraEffect.effect.name) ? "none" : cameraEffect.effect.name;
            mi.filterPos = TextUtils.isEmpty(cameraEffect.effect.name) ? 0 : filterIndex;
            mi.filterTag = TextUtils.isEmpty(cameraEffect.effect.name) ? "none" : FilterTags.tagOf(cameraEffect.effect.name);

            // Levels in 0..1 become a 0..10 scale, for example 0.57 becomes 57 and then 5.
            mi.beautySmoothLevel = (int)(mSmoothIntensity * 100) / 10;
            mi.beautyWhitenLevel = (int)(mToneIntensity * 100) / 10;

            mi.faceLevel = (int)(faceSlimLevel * 100) / 10;
            mi.eyeLevel = (int)(eyeEnlargeLevel * 100) / 10;
            mi.eyeCornerLevel = (int)(contrastIntensity * 100) / 10;
            mi.noseNarrowLevel = (int)(eyeEnlargeIntensity * 100) / 10;
            mi.noseLongLevel = (int)(faceSlimIntensity * 100) / 10;

            // An orientation of 0 or 180 degrees counts as vertical, and 90 or 270 counts as
            // horizontal.
            mi.orientation = deviceOrientation % 180 == 0 ? "vertical" : "horizontal";
            mi.cameraDirection = isFrontCamera ? "front" : "rear";
            if (isCollageMode) {
                mi.aspectRatio = AspectRatioLabels.sizeRatioName(collageType);
            } else {
                mi.aspectRatio = AspectRatioLabels.ratioName(previewMode);
            }
            mi.previewModeSize = previewMode;
            mi.cameraTimer = mSavedAspectMode;

            mi.scene = currentScene.toString();
            if (currentScene.isPerson() && null != cameraManager) {
                // An age of 0 is treated as no face data, so the person fields are left unset.
                if (cameraManager.ageValue != 0) {
                    mi.isPerson = true;
                    mi.gender = cameraManager.genderValue == 0 ? "female" : "male";
                    mi.age = (int) cameraManager.ageValue;
                    mi.beautiful = (int) cameraManager.beautyValue;
                    mi.expression = cameraManager.expressionValue;
                    if (faceRects != null) {
                        mi.faceCount = faceRects.length;
                    } else {
                        // If there are no face rectangles, one face is assumed.
                        mi.faceCount = 1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mi;
    }

    private void resetMaskView() {
        mMaskRecyclerView.snapToCenter();
    }

    /**
     * Positions past the ends of the list switch to the neighbouring sticker page instead of
     * applying a sticker.
     */
    private void applyStickerAt(int pos) {
        if (null == getActivity() || getActivity().isFinishing())
            return;

        isWifiNetwork = NetworkUtils.isWifi(getActivity());
        
        // Positions outside the adapter range are ignored.
        if (pos < 0 || pos > adapter.getItemCount() - 1)
            return;

        Logger.i(TAG, "switchFaceId " + pos);

        showTipText(null);

        // The last item moves to the next page unless this is the last page, and the first item
        // moves to the previous page unless this is the first page.
        if (pos == adapter.getItemCount() - 1 && classifyInsertCount != classifyAdapter.getItemCount() - 1) {
            scrollToPage(classifyInsertCount + 1);
        } else if (pos == 0 && classifyInsertCount != 0) {
            scrollToPage(classifyInsertCount - 1);
        } else {
            Sticker sticker = adapter.getStickers().get(pos);
            
            if (sticker != null) {
                
                if (sticker.isDownloaded(true)) {
                    applySticker(sticker);
                } else {
                    // An empty sticker is applied while the zip downloads, so the previous sticker
                    // does not stay on screen.
                    applySticker(new Sticker());
                    downloadStickerZip(sticker, sticker.getDownloadZipPath(true), classifyInsertCount, pos);
                }

                // On Wi-Fi, or when there are only local stickers, every visible undownloaded
                // sticker is fetched in advance, but only if the tapped item is visible.
                if (isWifiNetwork || !hasCloudFiles()) {
                    Logger.d(TAG, "network is wifi or only has local sticker");
                    int lastItem = classifyLayoutManager.findLastVisibleItemPosition();
                    int firstItem = classifyLayoutManager.findFirstVisibleItemPosition();
                    int stickerCount = adapter.getStickers().size();
                    if (pos >= firstItem && pos <= lastItem) {
                        // The loop stops at the first null sticker and leaves the rest of the
                        // visible range untouched.
                        while (firstItem <= lastItem && firstItem < stickerCount) {
                            sticker = adapter.getStickers().get(firstItem);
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

    private void applyFilter(EffectConfig config) {
        cameraEffect.effect = config;
        // The current intensity is copied into the newly selected config, so a filter change keeps
        // the chosen strength.
        cameraEffect.effect.threshold = effectIntensity;
        currentFilterName = cameraEffect.effect.name;
        // Renderer notifications are queued on the GL thread because the renderer state belongs to
        // that thread.
        mGlSurfaceView.queueEvent(() -> cameraController.notifyFilterChange());

        updateFilterIcon(previewMode);
    }

    private void setSmoothLevel(float level) {
        mSmoothIntensity = level;
        cameraEffect.beauty.smoothLevel = level;
        mGlSurfaceView.queueEvent(() -> cameraController.notifyBeautyChange());
    }

    private void applySmoothness(float level) {
        mToneIntensity = level;
        cameraEffect.beauty.whitenLevel = level;
        mGlSurfaceView.queueEvent(() -> cameraController.notifyBeautyChange());
    }

    private void applyWhiten(float level) {
        faceSlimLevel = level;
        cameraEffect.faceParams.setFaceLevel(level);
        mGlSurfaceView.queueEvent(() -> cameraController.notifyReshapeChange());
    }

    private void applyContrast(float level) {
        eyeEnlargeLevel = level;
        cameraEffect.faceParams.setEyeLevel(level);
        mGlSurfaceView.queueEvent(() -> cameraController.notifyReshapeChange());
    }

    private void setEyeCornerLevel(float level) {
        contrastIntensity =  level;
        cameraEffect.faceParams.setEyeCornerLevel(level);
        mGlSurfaceView.queueEvent(() -> cameraController.notifyReshapeChange());
    }

    private void setNoseNarrowLevel(float level) {
        eyeEnlargeIntensity =  level;
        cameraEffect.faceParams.setNoseNarrowLevel(level);
        mGlSurfaceView.queueEvent(() -> cameraController.notifyReshapeChange());
    }

    private void setNoseLongLevel(float level) {
        faceSlimIntensity =  level;
        cameraEffect.faceParams.setNoseLongLevel(level);
        mGlSurfaceView.queueEvent(() -> cameraController.notifyReshapeChange());
    }
    /**
     * Each beauty slider reports its change event once per fragment instance. The flags are never
     * reset here.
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
        // If neither the sticker nor the filter has changed since the last report, nothing is
        // reported again.
        if (cameraEffect.sticker.name.equals(lastStickerName) && cameraEffect.effect.name.equals(lastFilterName)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("sticker_name", TextUtils.isEmpty(cameraEffect.sticker.name) ? "none" : cameraEffect.sticker.name);
            json.put("sticker_tag", stickerTags.get(classifyInsertCount));
            json.put("sticker_position", classifyIndex);
            json.put("filter_name", TextUtils.isEmpty(cameraEffect.effect.name) ? "none" : cameraEffect.effect.name);
            json.put("filter_position", filterIndex);
            json.put("filter_tag", TextUtils.isEmpty(cameraEffect.effect.name) ? "none" : FilterTags.tagOf(cameraEffect.effect.name));
            json.put("source", "sticker");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // The event is still sent when building the JSON fails part way, so it may have fewer
        // fields.
        EventReporter.onEvent("camera_preview", json);
        lastStickerName = cameraEffect.sticker.name;
        lastFilterName = cameraEffect.effect.name;
    }

    /**
     * The stored slider values are pushed back into the effect manager, and the filter is reset to
     * a new default effect.
     */
    private void restoreEffectState() {
        cameraEffect.beauty.smoothLevel = mSmoothIntensity;
        cameraEffect.beauty.whitenLevel = mToneIntensity;

        cameraEffect.faceParams.setEyeLevel(eyeEnlargeLevel);
        cameraEffect.faceParams.setFaceLevel(faceSlimLevel);
        cameraEffect.faceParams.setEyeCornerLevel(contrastIntensity);
        cameraEffect.faceParams.setNoseNarrowLevel(eyeEnlargeIntensity);
        cameraEffect.faceParams.setNoseLongLevel(faceSlimIntensity);

        cameraEffect.effect = EffectManager.createEffect();
    }

    private void applySticker(Sticker sticker) {
        cameraEffect.setSticker(sticker);
        refreshEffectCallback();
    }

    /**
     * The action tip is shown only after the renderer has loaded the effect. The tip is updated on
     * the UI thread and skipped if the fragment is detached.
     */
    private void refreshEffectCallback() {
        cameraController.setCameraEffect(cameraEffect, new CameraRenderer.ReadyCallback() {
            @Override
            public void onReady() {
                if (null == getActivity())
                    return;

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

    private void showTipText(String actionTip) {
        // A null, empty or literal "null" action type hides the tip.
        if (TextUtils.isEmpty(actionTip) || actionTip.equals("null")) {
            mTipsTextView.setVisibility(View.GONE);
        } else {
            // remove filter name that is being display
            mFilterText.removeCallbacks(hideFilterNameTask);
            // Posting the hide task hides the filter name right away, so it does not overlap the
            // action tip.
            mFilterText.post(hideFilterNameTask);

            mTipsTextView.setVisibility(View.VISIBLE);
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
                // Any earlier hide task is cancelled so that the tip stays visible for a full 2
                // seconds after the latest change.
                mTipsTextView.removeCallbacks(hideTipsTask);
                mTipsTextView.postDelayed(hideTipsTask, 2000);
            }    
        }
    }

    public class ClassifyItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            
            // The first and last chips get edge margins so they can be centred. The other chips
            // get only a left spacing.
            if (pos == 0) {
                outRect.left = edgeItemMargin;
            } else {
                outRect.left = mClassifyTextItemMargin;
            }

            if (pos == parent.getAdapter().getItemCount() - 1) {
                outRect.right = edgeItemMargin;
            } else {
                outRect.right = 0;
            }
        }
    }

    /**
     * Counts the item as unread and saves it in the background. It always returns true.
     */
    private boolean isValidMedia(MediaInfo mi) {
            int unreadMediaNumber = appSettings.getUnreadMediaNumber();
            appSettings.setUnreadMediaNumber(++unreadMediaNumber);

        MediaInfoManager.getInstance().scanMediaFile(mi, mediaInfo -> {
            // The save callback may finish after the fragment is gone, so it returns early when
            // there is no live activity.
            if (null == getActivity() || (getActivity().isFinishing())) {
                return;
            }
            Logger.d(TAG, mediaInfo.path + " saved!");
            final String imagePath = MediaInfoManager.getInstance().getLatestCoverPath();
            mainHandler.post(() -> {
                if (getActivity() == null)
                    return;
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
                        // The large preview shrinks by the ratio of the thumbnail width to its own
                        // width while it moves down to the gallery button.
                        float scale = (float)mGalleryImage.getWidth() / (float)mBigGalleryButton.getWidth();
                        float originYTrans = mBigGalleryButton.getTranslationY();
                        float targetTrans = mGalleryBtn.getHeight() / 2 - galleryOffset / 2;
                        ViewCompat.animate(mBigGalleryButton).translationY(targetTrans).scaleX(scale).scaleY(scale).setDuration(300).setInterpolator(new DecelerateInterpolator())
                                .withEndAction(() -> {
                                    if (getActivity() == null || getActivity().isFinishing())
                                        return;
                                    mBigGalleryButton.setVisibility(View.GONE);
                                    // After the animation the large view is restored to its
                                    // starting translation and a scale of 1, so it can be used
                                    // again for the next capture.
                                    mBigGalleryButton.setTranslationY(originYTrans);
                                    mBigGalleryButton.setScaleX(1);
                                    mBigGalleryButton.setScaleY(1);
                                    updateGalleryBadge();
                                    AnimationHelper.animateIn(mGalleryBtn);
                                    EyeuGlide.withContext(getContext()).load(imagePath).centerCrop().into(mGalleryImage);
                                    if (isCollageMode) {
                                        showCollageTip();
                                    }
                                }).start();
                        return super.onResourceReady(resource, model, target, dataSource, isFirstResource);
                    }
                }).centerCrop().into(mBigGalleryButton);
                if (mGalleryBorder.getVisibility() == View.GONE) {
                    mGalleryBorder.setVisibility(View.VISIBLE);
                }
            });
        });
        return true;
    }
}
