package com.ss.android.eyeu.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import butterknife.BindDimen;
import butterknife.BindView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.bytedance.article.common.utility.Logger;
import com.bytedance.article.common.utility.ToastUtils2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.BaseFragment;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.common.main.OnStickersLoadedListener;
import com.ss.android.eyeu.dialog.ScorePopupWindow;
import com.ss.android.eyeu.edit.EditGifActivity;
import com.ss.android.eyeu.edit.TextAdapter;
import com.ss.android.eyeu.edit.activity.EditDirectActivity;
import com.ss.android.eyeu.event.EventLogger;
import com.ss.android.eyeu.gallery.MediaInfoManager;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.image.SimpleRequestListener;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.AppsFlyerTracker;
import com.ss.android.eyeu.model.MediaInfo;
import com.ss.android.eyeu.util.DialogHelper;
import com.ss.android.eyeu.view.AutoHorizontalCenterRecycleView;
import com.ss.android.eyeu.view.SpeedyScrollCenterLinearLayoutManager;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class NewUICameraFragment extends BaseFragment implements EyeUApplication.SettingsListener,
        OnStickersLoadedListener {

    private static final String TAG = NewUICameraFragment.class.getSimpleName();

    public class ClassifyItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Items arrive from the adapter in position order, so the first child gets the edge
            // margin on its left and every later child gets only the spacing margin.
            int pos = parent.getChildAdapterPosition(view);
            if (pos == 0) {
                outRect.left = edgeItemMargin;
            } else {
                outRect.left = mClassifyTextItemMargin;
            }
            // A one-item list matches both checks, so that single item gets the edge margin on
            // both sides.
            if (pos == (parent.getAdapter().getItemCount() - 1)) {
                // the last item
                outRect.right = edgeItemMargin;
            } else {
                outRect.right = 0;
            }
        }
    }

    private void showFocusIndicator(float x, float y) {
        Logger.d(TAG, "setFocus [" + x + "," + y + "]");
        if (getActivity() == null) {
            return;
        }
        // The root view's tag acts as a busy flag for the focus indicator: 1 while the animation
        // runs, 0 or unset when idle.
        int tag = mRoot.getTag() == null ? 0 : (int) mRoot.getTag();
        if (tag == 1) {
            // a focus animation is still running
            return;
        }
        // The indicator is only drawn once the camera has accepted the focus point; on refusal
        // nothing is added and the busy flag stays clear.
        if (!cameraController.setFocus(x, y)) {
            return;
        }

        final ImageView focusView = new ImageView(getActivity());
        focusView.setImageResource(R.mipmap.photo_focus);
        focusView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mFocusWidth, mFocusWidth);
        // The indicator is centred on the touch using mFocusSize, but it is sized and clamped with
        // mFocusWidth.
        lp.leftMargin = (int) x - mFocusSize / 2;
        lp.topMargin = (int) y - mFocusSize / 2;
        // Clamping keeps the whole indicator on screen, so a tap near an edge draws it flush
        // against that edge instead of cut off.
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
        // Set before the animation starts, so a second tap arriving during the 800 ms animation is
        // ignored by the busy check above.
        mRoot.setTag(1); // indicate focus is working

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(focusView, "scaleX", 1, 1.1f, 0.95f);
        final ObjectAnimator anim2 = ObjectAnimator.ofFloat(focusView, "scaleY", 1, 1.1f, 0.95f);
        // The listener sits on the scaleX animator only; both animators share one duration, so
        // this single end callback clears the view and the busy flag for the pair.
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

    private void showProgressDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The popup is made once and reused; a popup that is already showing is not shown again.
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
     * The task holds the fragment only weakly, so a fragment that goes away while the file is
     * saving can be collected; every step re-reads the reference and stops once it is gone.
     */
    private static class VideoSaveTask extends AsyncTask {
        private WeakReference<NewUICameraFragment> fragmentRef;
        private long videoDuration;
        private float videoFps;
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

        /**
         * Runs off the main thread. Returns true only when recording stopped cleanly and the
         * duration metadata was read and parsed; any exception along the way turns the result into
         * false.
         */
        protected Boolean saveVideo(Object[] params) {
            NewUICameraFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return false;
            } else {
                boolean result = false;
                long startTime = SystemClock.elapsedRealtime();
                int frameCount = 0;
                if (fragment.videoRecorder != null) {
                    result = fragment.videoRecorder.stopRecording();
                    frameCount = fragment.videoRecorder.getFrameCount();
                    // Cleared straight after stopping, so each recorder is stopped at most once
                    // even if a second save begins.
                    fragment.videoRecorder = null;
                }
                try {
                    if (result) {
                        MediaMetadataRetriever retr = new MediaMetadataRetriever();
                        retr.setDataSource(fragment.mEffectName);
                        String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        videoDuration = Long.parseLong(time);
                        // Average frame rate from the frame count and the duration in
                        // milliseconds, e.g. 90 frames over 3000 ms gives 30 fps. A duration of 0
                        // yields a float infinity, which is not an exception.
                        videoFps = frameCount / (videoDuration / 1000.0f);
                        if (fragment.autoSaveEnabled) {
                            // With auto-save on, the recording is copied into local video storage
                            // and the copy time is logged; otherwise the editor is given the
                            // original recording path.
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

        protected void onVideoSaved(Boolean result) {
            NewUICameraFragment fragment = fragmentRef.get();
            // Runs on the main thread after the save; a fragment or activity that is gone or
            // shutting down gets no UI work.
            if (fragment == null ||
                    fragment.getActivity() == null ||
                    fragment.getActivity().isFinishing() ||
                    fragment.getActivity().isDestroyed()) {
                return;
            }
            if (result) {
                // A width to height ratio of exactly 0.5 switches the preview to mode 3. The zero
                // checks rule out a division by zero.
                if (fragment.recordHeight != 0 && fragment.recordWidth != 0
                        && (float)fragment.recordWidth / (float)fragment.recordHeight == 0.5f){
                    fragment.previewMode = 3;
                }
                fragment.addEmptyStickerTag();
                final MediaInfo mediaInfo = fragment.buildMediaInfo();
                mediaInfo.path = outputPath;
                mediaInfo.type = 2;
                mediaInfo.width = fragment.recordWidth;
                mediaInfo.height = fragment.recordHeight;
                mediaInfo.videoDuration = videoDuration;
                mediaInfo.videoFps = (int) videoFps;
                mediaInfo.hasWaterMark = hasWaterMarkFlag;
                // If adding the "from" field fails, the event is still logged, just without that
                // field.
                try {
                    JSONObject jsonObject = mediaInfo.toAppLogParams();
                    jsonObject.put("from", fromSource);
                    EventLogger.logEvent("camera_shoot", jsonObject);
                } catch (Exception e) {
                    EventLogger.logEvent("camera_shoot", mediaInfo.toAppLogParams());
                }
                AppsFlyerTracker.trackEvent(fragment.getActivity(), "camera_shoot");
                if (fragment.autoSaveEnabled) {
                    // The unread badge count and the video total are raised only for auto-saved
                    // media, since the editor path saves nothing yet.
                    int unreadCount = fragment.appSettings.getUnreadMediaNumber() + 1;
                    fragment.appSettings.setUnreadMediaNumber(unreadCount);
                    fragment.appSettings.incrementVideoCount();

                    // The scan callback may fire after the user has left, so the activity is
                    // checked again before any UI work.
                    MediaInfoManager.getInstance().scanMediaFile(mediaInfo, media -> {
                        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                            return;
                        }
                        Logger.d(TAG, media.path + " saved!");
                        final String thumbName = MediaInfoManager.getInstance().getLatestCoverPath();
                        // Glide loading and view animation must run on the main thread, so this
                        // work is posted to the fragment's main handler.
                        fragment.mainHandler.post(() -> {
                            final SimpleRequestListener<Drawable> listener = new SimpleRequestListener<Drawable>() {

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                               DataSource dataSource, boolean isFirstResource) {
                                    if (fragment.getActivity() == null ||
                                            fragment.getActivity().isFinishing()) {
                                        return false;
                                    }
                                    // The loading dialog stays up until the thumbnail is ready, so
                                    // the user sees progress for the whole scan and load.
                                    DialogHelper.dismissDialog(VideoSaveTask.this.dialog);
                                    // animate
                                    fragment.mBigGalleryButton.setVisibility(View.VISIBLE);
                                    fragment.mGalleryBtn.setVisibility(View.INVISIBLE);
                                    // Scale that shrinks the big preview down to the size of the
                                    // gallery thumbnail, so the preview appears to fly into the
                                    // gallery button.
                                    float scale = (float) fragment.mGalleryImage.getWidth() / fragment.mBigGalleryButton.getWidth();
                                    // The starting offset is saved so the end action can put the
                                    // big preview back for the next capture.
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
                                                // Resets position, scale and visibility so the next
                                                // save starts the animation from the same place.
                                                fragment.mBigGalleryButton.setVisibility(View.GONE);
                                                fragment.mBigGalleryButton.setTranslationY(translationY);
                                                fragment.mBigGalleryButton.setScaleX(1);
                                                fragment.mBigGalleryButton.setScaleY(1);
                                                fragment.updateGalleryBadge();
                                                fragment.mGalleryBtn.setVisibility(View.VISIBLE);
                                                EyeuGlide.withRequests(fragment.getContext()).load(resource).centerCrop().into(fragment.mGalleryImage);
                                            }).start();
                                    // The listener only watches the load; returning the parent's
                                    // result leaves the normal display into the target unchanged.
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
                    EditDirectActivity.start(fragment.getContext(), mediaInfo, fragment.getFromSource());
                }
            } else {
                DialogHelper.dismissDialog(dialog);
                // When the video could not be saved, capture falls back to taking a still through
                // the shutter path.
                fragment.playShutterAndCapture();
            }
        }
    }

    /**
     * Waits on a background thread for the GIF encoder to finish, then opens the GIF editor. Like
     * the video task, it holds the fragment only weakly.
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
            if (fragment.gifRecorder != null) {
                // Blocks until encoding ends; the recorder is then dropped so it is used for only
                // one capture.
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

        protected void onShootFinished(Boolean success) {
            NewUICameraFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing() ||
                    fragment.getActivity().isDestroyed()) {
                return;
            }
            DialogHelper.dismissDialog(dialog);
            // On failure the dialog is dismissed and nothing else happens.
            if (success) {
                fragment.appSettings.incrementGifCount();
                fragment.addEmptyStickerTag();
                final MediaInfo mediaInfo = fragment.buildMediaInfo();
                mediaInfo.type = 3;
                // A GIF is square, so both sides take the fixed GIF size.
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

                // The editor is given both the normal and the fast GIF paths from the most recent
                // encode.
                Intent intent = new Intent(fragment.getContext(), EditGifActivity.class);
                intent.putExtra("NORMAL_GIF_PATH", EyeUResourceUtils.getLastNormalGifPath(fragment.getContext()));
                intent.putExtra("FAST_GIF_PATH", EyeUResourceUtils.getLastFastGifPath(fragment.getContext()));
                intent.putExtra("media_param", mediaInfo);
                fragment.getActivity().startActivity(intent);
            }

        }
    }

    static class BitmapLoadTask extends AsyncTask {
        private final WeakReference<NewUICameraFragment> fragmentRef;

        public BitmapLoadTask(NewUICameraFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Stickers are loaded off the main thread; the task cancels itself once the fragment or
         * its context is gone.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            NewUICameraFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getContext() == null) {
                cancel(true);
            } else {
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
            // The adapters are refreshed only after the sticker list has been filled, and the
            // first sticker is applied at the index just after the inserted classify entries.
            fragment.applyStickerAt(fragment.classifyInsertCount);
            fragment.adapter.notifyDataSetChanged();
            fragment.classifyAdapter.setItems(fragment.stickerNames);
            fragment.classifyAdapter.notifyDataSetChanged();
            // The classify row is re-centred only when the mask panel is visible, because hidden
            // views have no layout to snap.
            if (fragment.maskPanelShown) {
                fragment.mStickerClassifyRecycleView.snapToCenter();
                fragment.resetMaskView();
            }
        }
    }

    @BindDimen(R.dimen.camera_fragment_focus_size)
    int mFocusSize;

    @BindDimen(R.dimen.camera_fragment_focus_width)
    int mFocusWidth;

    @BindDimen(R.dimen.camera_fragment_classify_text_item_margin)
    int mClassifyTextItemMargin;

    @BindView(R.id.fragment_camera_root)
    RelativeLayout mRoot;

    @BindView(R.id.rv_classify)
    AutoHorizontalCenterRecycleView mStickerClassifyRecycleView;

    @BindView(R.id.gallery)
    View mGalleryBtn;

    @BindView(R.id.gallery_border)
    ImageView mGalleryBorder;

    @BindView(R.id.gallery_image)
    ImageView mGalleryImage;

    @BindView(R.id.iv_big_gallery)
    ImageView mBigGalleryButton;

    StickerAdapter adapter;

    TextAdapter classifyAdapter;

    SpeedyScrollCenterLinearLayoutManager layoutManager;

    SpeedyScrollCenterLinearLayoutManager classifyLayoutManager;

    private AppSettings appSettings;
    private Handler mainHandler;

    private ScorePopupWindow beautyParams;

    private VideoRecorder videoRecorder;
    private GifMaker gifRecorder;
    private int classifyInsertCount;

    /**
     * Left margin of the first classify item and right margin of the last, used by
     * ClassifyItemDecoration.
     */
    private int edgeItemMargin;
    /**
     * Subtracted at half its value from the gallery button's half height to get the vertical end
     * point of the preview's fly-in animation.
     */
    private int galleryOffset;

    private boolean isWarmStartTracked = false;

    private List<String> stickerNames = new ArrayList<>();

    private CameraRenderer cameraController = null;
    private boolean beautyPanelShown = false;
    private boolean maskPanelShown = false;
    private boolean beautyPanelShown2 = false;
    private float effectIntensity = 1.f;
    private float mToneIntensity = 0.5f;

    private int previewMode = 0;
    private boolean flashEnabled;
    private boolean stateFlag;
    // when set, recorded videos are saved to the gallery instead of opening the editor
    private boolean autoSaveEnabled;
    private boolean captureFlag;
    private boolean isFrontCamera = true;
    BitmapLoadTask loadTask = null;
    boolean flagS = false;

    /**
     * Path of the recorded video file. It is read back for metadata and either copied or handed to
     * the editor.
     */
    private String mEffectName = "";
    CameraRenderer.FaceInfo cameraManager;
    private int recordWidth, recordHeight;

    Rect[] faceRects;
    boolean flagZ = false;

    public void setCaptureTime(long captureTime) {
        this.captureTime = captureTime;
    }

    private long captureTime;
}
