/*
 * Provides the direct-edit screen: one media item, page zoom locked, and save and share buttons
 * that route the media into subjects. keepToolbar serves as the edit-pending flag, and save acts
 * only while it is true. clearEditState clears that flag and dims the save item, while clearEdits
 * restores both. shareEnabled decides whether sharing hands out the existing file or goes through
 * a save first. A one-time guide overlay is inflated on the first direct edit. It slides the tool
 * labels in and blocks touches until the user dismisses it.
 */
package com.ss.android.eyeu.edit.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ss.android.eyeu.InterceptRelativeLayout;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.common.ui.DialogFactory;
import com.ss.android.eyeu.edit.MediaPagerAdapter;
import com.ss.android.eyeu.edit.animation.DirectEditAnimation;
import com.ss.android.eyeu.edit.animation.EditAnimation;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.DensityUtils;
import com.ss.android.eyeu.edit.music.MusicTrack;
import com.ss.android.eyeu.gallery.MediaItem;
import com.ss.android.eyeu.util.FileUriProvider;
import com.ss.android.eyeu.model.MediaInfo;

import java.io.File;
import java.util.List;

import rx.subjects.PublishSubject;

public class EditDirectScreen extends BaseEditScreen {

  @BindView(R.id.layout_save) View mSaveView;

  @BindView(R.id.item_save) View mSaveItem;

  @BindView(R.id.tv_share) TextView mShareTextView;

  @BindView(R.id.tint_stub) ViewStub mTintStub;

  @BindView(R.id.root) InterceptRelativeLayout mRootView;

  // 水印
  @BindView(R.id.iv_water_mark) ImageView mWaterMarkView;

  @BindView(R.id.layout_watermark) View mWaterMarkPanel;

  @BindView(R.id.rv_water_mark) RecyclerView mWaterMarkRecyclerView;

  @BindView(R.id.iv_hide) ImageView mHideView;

  @BindView(R.id.hide_watermark_place_holder) View mWaterMarkHideHolder;

  @BindView(R.id.tint_watermark_stub) ViewStub mWaterMarkTintStub;

  /**
   * Lowered by clearEdits and raised by clearEditState and enableShare; read only by the share
   * button.
   */
  private boolean shareEnabled = true;

  private DirectEditAnimation controller;

  private int guideMargin;

  /**
   * Emits media with a music track for the save-then-share path; the track is null when there is
   * no local file for it.
   */
  public PublishSubject<Pair<MediaInfo, MusicTrack>> saveSubject = PublishSubject.create();

  /**
   * Emits media of type 1 when sharing cannot reuse a ready file.
   */
  public PublishSubject<MediaInfo> shareSubject = PublishSubject.create();

  private View guideView;

  private boolean guideShown = false;

  private boolean guideAnimating = false;

  private int guideTopMargin = -1;

  private int guideBottomMargin = -1;

  private boolean guideEnabled = true;

  private boolean guideVisible = false;

  private boolean tintShown = false;

  private boolean editCleared = false;

  public EditDirectScreen(FragmentActivity fragmentActivity, MediaInfo info, String source) {
    super(fragmentActivity, info, source);
    // Zoom stays off on this screen; enablePageZoom is overridden to do nothing as well.
    pagerAdapter.lockZoom();
    controller = new DirectEditAnimation();
    controller.setViews(mTopLayout, mBackView, mBottomLayout, mEditLayout);
    // Starts in the edit-pending state, so save works and back asks for confirmation until
    // clearEditState runs.
    keepToolbar = true;
    guideMargin = DensityUtils.dpToPx(fragmentActivity, 160.0F);
    // Clicks are ignored while keepToolbar is false. Media of type 1 goes to mediaSelections;
    // anything else goes to musicMediaSelections, with the track replaced by null when it has no
    // local path.
    mSaveView.setOnClickListener(v -> {
      if (keepToolbar) {
        if (mediaInfo.type == 1) {
          mediaSelections.onNext(mediaInfo);
        } else {
          if (selectedMusic != null && !TextUtils.isEmpty(selectedMusic.localPath)) {
            musicMediaSelections.onNext(new Pair<>(mediaInfo, selectedMusic));
          } else {
            musicMediaSelections.onNext(new Pair<>(mediaInfo, null));
          }
        }
      }
    });
    mShareView.setOnClickListener(v -> {
      if (mediaInfo != null) {
        reportShare();
        // The ready file is shared only when edits have not been cleared since clearEdits and the
        // media already has a watermark; otherwise a type 1 item is shared and anything else is
        // saved first, with a track that has no local file sent as null, as save does.
        if (shareEnabled && mediaInfo.hasWaterMark) {
          imageUriResults.onNext(
              new Pair<>(mediaInfo.type, FileUriProvider.getUri(hostActivity,
                  new File(mediaInfo.path))));
        } else if (mediaInfo.type == 1) {
          shareSubject.onNext(mediaInfo);
        } else {
          saveSubject.onNext(new Pair<>(mediaInfo,
              selectedMusic != null && !TextUtils.isEmpty(selectedMusic.localPath) ? selectedMusic
                  : null));
        }
      }
    });
    // Shadow radius 8 with no offset, in black at alpha 0x64 out of 0xFF.
    mShareTextView.setShadowLayer(8, 0, 0, Color.argb(0x64, 0, 0, 0));
    buildEmojiLogs();
  }

  /**
   * Builds the guide only when the first-direct-edit setting is still set.
   */
  private void buildEmojiLogs() {
    if (AppSettings.getInstance().isFirstDirectEdit()) {
      tintShown = true;
      // The setting is cleared right away, so later screens skip the guide even if this one is
      // closed mid-animation.
      AppSettings.getInstance().setFirstDirectEdit(false);
      guideVisible = true;
      guideView = mTintStub.inflate();
      // The root view intercepts touches while the guide is up, so taps never reach the editor
      // beneath it.
      mRootView.setIntercept(true);
      View artFilterView = guideView.findViewById(R.id.art_filter);
      View stickerView = guideView.findViewById(R.id.sticker);
      View textView = guideView.findViewById(R.id.text);
      View musicView = guideView.findViewById(R.id.music);
      View pencilView = guideView.findViewById(R.id.pencil);
      View cropView = guideView.findViewById(R.id.crop);
      // Posted because the widths are only known after layout. Each item is shifted right by its
      // own width, for example 120 px for a 120 px wide label, so it starts off to the side.
      guideView.post(() -> {
        artFilterView.setTranslationX(artFilterView.getWidth());
        stickerView.setTranslationX(stickerView.getWidth());
        textView.setTranslationX(textView.getWidth());
        musicView.setTranslationX(musicView.getWidth());
        pencilView.setTranslationX(pencilView.getWidth());
        cropView.setTranslationX(cropView.getWidth());
      });
      // Type 1 shows the art filter and crop items and hides music; every other type does the
      // reverse, matching loadMediaInfo.
      if (mediaInfo.type == 1) {
        musicView.setVisibility(View.GONE);
      } else {
        musicView.setVisibility(View.VISIBLE);
      }
      artFilterView.setVisibility(mediaInfo.type == 1 ? View.VISIBLE
          : View.GONE);
      cropView.setVisibility(mediaInfo.type == 1 ? View.VISIBLE
          : View.GONE);
      // Once the fade to alpha 1 ends, the items for this media type slide back to translation 0.
      guideView.animate().alpha(1).setDuration(300).setListener(new AnimatorListenerAdapter() {
        @Override public void onAnimationEnd(Animator animation) {
          if (mediaInfo.type == 1) {
            artFilterView.animate().translationX(0).setDuration(300).start();
            cropView.animate().translationX(0).setDuration(300).start();
          } else {
            musicView.animate().translationX(0).setDuration(300).start();
          }
          stickerView.animate().translationX(0).setDuration(300).start();
          textView.animate().translationX(0).setDuration(300).start();
          // The dismiss-on-tap listener is attached only after the pencil item finishes sliding,
          // so taps during the intro do nothing.
          pencilView.animate().translationX(0).setDuration(300)
              .setListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                  mRootView.setOnClickListener(
                      v -> toggleToolbar()
                  );
                }
              }).start();
        }
      }).start();
    }
  }

  /**
   * Fades the guide out over 300 ms, and touch interception stops only once the fade ends.
   * guideVisible is cleared at once, so back presses made during the fade go to the normal back
   * handling.
   */
  private void toggleToolbar() {
    guideVisible = false;
    guideView.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        mRootView.setIntercept(false);
        guideView.setVisibility(View.GONE);
      }
    }).start();
  }

  @Override public void handleBack() {
    // guideVisible becomes true only right after guideView is inflated, so this branch never runs
    // without a guide.
    if (guideVisible) {
      toggleToolbar();
    } else {
      super.handleBack();
    }
  }

  /**
   * Only the first item is read, so the list must not be empty. When that item has type 2, its
   * path is sent to shareRequests.
   */
  @Override protected void onMediaListChanged(List<MediaItem> items, int defaultPosition) {
    MediaItem item = items.get(0);
    if (item.type == 2) {
      shareRequests.onNext(item.path);
    }
  }

  @Override public void loadMediaInfo(MediaInfo media) {
    // A null media changes nothing.
    if (media != null) {
      if (media.type == 1) {
        mMusicView.setVisibility(View.GONE);
        mArtFilterView.setVisibility(View.VISIBLE);
        mCropView.setVisibility(View.VISIBLE);
      } else {
        mMusicView.setVisibility(View.VISIBLE);
        mArtFilterView.setVisibility(View.GONE);
        mCropView.setVisibility(View.GONE);
      }
    }
  }

  @Override protected void onBack() {
    // While edits are pending, leaving requires confirming the discard dialog. Discarding reports
    // the cancel and then toggles the toolbar, which is the same action taken directly when
    // nothing is pending.
    if (keepToolbar) {
      DialogFactory.createDialogBuilder(hostActivity)
          .setMessage(hostActivity.getString(R.string.discard_edit))
          .setNegativeButton(R.string.keep_shot, (dialog, which) -> {
          })
          .setPositiveButton(R.string.discard_shot, (dialog, which) -> {
            reportCancel();
            toolbarToggles.onNext(null);
          })
          .show();
    } else {
      toolbarToggles.onNext(null);
    }
  }

  @Override protected void bindVideoPage(MediaPagerAdapter.VideoHolder holder, boolean show,
      int playButtonVisibility) {
    // If the surface is not usable yet, autoPlay is set instead of starting playback. Otherwise
    // the cover is hidden and playback starts, and show and playButtonVisibility are ignored.
    if (holder.surface == null || !holder.surface.isValid()) {
      holder.autoPlay = true;
    } else {
      holder.coverImage.setVisibility(View.GONE);
      startVideo(holder);
    }
  }

  @Override protected void bindImagePage(MediaPagerAdapter.VideoHolder holder, boolean show,
      int playButtonVisibility) {
    // Image pages only pause the holder's video.
    pauseVideo(holder);
  }

  @Override protected void onToolbarVisibilityChanged(boolean visible) {
    // Dismisses the video layer on every toolbar change, whether it became visible or not.
    dismissVideoLayer(View.GONE);
  }

  @Override protected void onEditModeChanged(boolean editMode) {

  }

  /**
   * Disables reuse of the ready file for sharing. It also makes save active again and restores
   * full alpha on the item when clearEditState had turned it off.
   */
  @Override public void clearEdits() {
    shareEnabled = false;
    if (!keepToolbar) {
      keepToolbar = true;
      mSaveItem.setAlpha(1);
    }
  }

  public void enableShare() {
    shareEnabled = true;
  }

  /**
   * For example, when this runs after an edit, keepToolbar becomes false and the save item fades
   * to 0.4, so save clicks are ignored. Sharing then uses the file directly if it has a watermark.
   */
  @Override public void clearEditState() {
    shareEnabled = true;
    editCleared = true;
    if (keepToolbar) {
      keepToolbar = false;
      mSaveItem.setAlpha(0.4f);
    }
  }

  @Override public EditAnimation getTransitionController() {
    return controller;
  }

  /**
   * Needs a non-null media, because its width and height are read at once. The aspect ratio is
   * updated before the edit layer is laid out and the media reloaded.
   */
  public void setMedia(MediaInfo mediaInfo) {
    this.mediaInfo = mediaInfo;
    updateAspectRatio(this.mediaInfo.width, this.mediaInfo.height);
    layoutEditLayer();
    reloadMedia(mediaInfo);
  }

  @Override protected void layoutEditLayer() {
    super.layoutEditLayer();
  }

  @Override protected void enablePageZoom() {
    // Not enabled.
  }

  /**
   * The controller is dropped after the base cleanup, so getTransitionController returns null from
   * then on.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    controller = null;
  }
}
