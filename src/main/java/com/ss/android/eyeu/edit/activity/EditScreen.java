/*
 * Provides the gallery edit screen. It switches between browsing, where the pager swipes and share
 * and delete show, and editing, where save shows, the pager is locked and topHidden is set.
 * clearEdits enters editing and clearEditState leaves it, both guarded by keepToolbar so that
 * repeated calls do nothing. Video taps and play events are turned into page show and hide
 * requests only while browsing. The bind methods then change the toolbars, the play button and
 * playback for each page.
 */
package com.ss.android.eyeu.edit.activity;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import butterknife.BindView;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.ui.DialogFactory;
import com.ss.android.eyeu.edit.MediaPagerAdapter;
import com.ss.android.eyeu.edit.animation.EditAnimation;
import com.ss.android.eyeu.edit.animation.GalleryEditAnimation;
import com.ss.android.eyeu.util.FileUriProvider;
import com.ss.android.eyeu.util.Triple;
import com.ss.android.eyeu.gallery.MediaItem;
import com.ss.android.eyeu.model.MediaInfo;

import java.io.File;
import java.util.List;

public class EditScreen extends BaseEditScreen {

  @BindView(R.id.tv_save) View mSaveView;

  private GalleryEditAnimation controller;

  public EditScreen(FragmentActivity fragmentActivity, MediaInfo info, String source) {
    super(fragmentActivity, info, source);
    controller = new GalleryEditAnimation();
    controller.setViews(mTopLayout, mBottomLayout, mEditLayout);
    // Unlike the direct screen, save works whatever the keepToolbar state. Type 1 goes to
    // mediaSelections; other types go to musicMediaSelections with the track, or with null when
    // the track has no local path.
    mSaveView.setOnClickListener(v -> {
      if (mediaInfo.type == 1) {
        mediaSelections.onNext(mediaInfo);
      } else {
        if (selectedMusic != null && !TextUtils.isEmpty(selectedMusic.localPath)) {
          musicMediaSelections.onNext(new Pair<>(mediaInfo, selectedMusic));
        } else {
          musicMediaSelections.onNext(new Pair<>(mediaInfo, null));
        }
      }
    });
    // Always shares a URI for the file at the current path, with no save step.
    mShareView.setOnClickListener(v -> {
      if (mediaInfo != null) {
        reportShare();
        imageUriResults.onNext(new Pair<>(mediaInfo.type,
            FileUriProvider.getUri(hostActivity, new File(mediaInfo.path))));
      }
    });
    // Each request is a triple of holder, show flag and play-button visibility, the same
    // parameters bindVideoPage and bindImagePage take. Tapping asks to show the page with the play
    // button gone.
    subscribe(pagerAdapter.videoClickEvents, videoHolder -> {
      if (!topHidden) {
        pageShowRequests.onNext(new Triple<>(videoHolder, true, View.GONE));
      }
    });
    // Starting playback asks to hide the page with the play button visible; while topHidden is
    // set, neither event sends anything.
    subscribe(pagerAdapter.videoPlayEvents, videoHolder -> {
      if (!topHidden) {
        pageHideRequests.onNext(new Triple<>(videoHolder, true, View.VISIBLE));
      }
    });
  }

  @Override public EditAnimation getTransitionController() {
    return controller;
  }

  @Override
  protected void bindVideoPage(MediaPagerAdapter.VideoHolder holder, boolean show,
      int playButtonVisibility) {
    // If the surface is not ready, autoPlay is set so the video can start later. Otherwise
    // autoPlay is cleared and the video starts now.
    if (holder.surface == null || !holder.surface.isValid()) {
      holder.autoPlay = true;
    } else {
      holder.autoPlay = false;
      // Showing a video hides both bars and records that the top bar is not visible.
      if (show) {
        mTopLayout.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        topVisible = false;
      }
      holder.playButton.setVisibility(playButtonVisibility);
      startVideo(holder);
    }
  }

  @Override
  protected void bindImagePage(MediaPagerAdapter.VideoHolder holder, boolean show,
      int playButtonVisibility) {
    // The top bar's alpha is restored only when it was exactly 0. The bottom bar is restored and
    // shown only for mediaSource 2.
    if (show) {
      if (mTopLayout.getAlpha() == 0f) {
        mTopLayout.setAlpha(1);
      }
      if (mediaInfo != null && mediaInfo.mediaSource == 2) {
        if (mBottomLayout.getAlpha() == 0f) {
          mBottomLayout.setAlpha(1);
        }
        mBottomLayout.setVisibility(View.VISIBLE);
      }
      mTopLayout.setVisibility(View.VISIBLE);
      topVisible = true;
    }
    holder.playButton.setVisibility(playButtonVisibility);
    pauseVideo(holder);
  }

  @Override protected void onBack() {
    if (keepToolbar) {
      DialogFactory.createDialogBuilder(hostActivity)
          .setMessage(hostActivity.getString(R.string.discard_edit))
          .setNegativeButton(R.string.keep_shot, (dialog, which) -> {
          })
          .setPositiveButton(R.string.discard_shot, (dialog, which) -> {
            reportCancel();
            // Discarding resets the edit state, and type 1 media also gets its page image
            // reloaded.
            resetEditState(true);
            if (mediaInfo != null && mediaInfo.type == 1) {
              reloadPageImage();
            }
          })
          .show();
    } else {
      toolbarToggles.onNext(null);
    }
  }

  /**
   * Enters editing only once: save is shown, share and delete are hidden, back shows a close icon,
   * and paging and page clicks are disabled.
   */
  @Override public void clearEdits() {
    if (!keepToolbar) {
      keepToolbar = true;
      mSaveView.setVisibility(View.VISIBLE);
      mShareView.setVisibility(View.INVISIBLE);
      mDeleteView.setVisibility(View.INVISIBLE);
      mBackView.setImageResource(R.mipmap.ic_close_black);
      pagerAdapter.setClickable(false);
      mPager.setEnabled(false);
      topHidden = true;
      // Type 2 media also sends its path to shareRequests.
      if (mediaInfo != null && mediaInfo.type == 2) {
        shareRequests.onNext(mediaInfo.path);
      }
    }
  }

  /**
   * Returns to browsing only when editing is active. This stops the video on page 0, restores back
   * and swiping, and enables page zoom.
   */
  @Override public void clearEditState() {
    if (keepToolbar) {
      keepToolbar = false;
      mSaveView.setVisibility(View.INVISIBLE);
      mShareView.setVisibility(View.VISIBLE);
      mDeleteView.setVisibility(View.VISIBLE);
      topHidden = false;
      stopVideoPage(0);
      mBackView.setImageResource(R.mipmap.ic_back_black);
      pagerAdapter.setClickable(true);
      mPager.setEnabled(true);
      enablePageZoom();
    }
  }

  @Override protected void onToolbarVisibilityChanged(boolean visible) {
    // While browsing, the current video stops if its holder is selected and otherwise just shows
    // its play button; a null holder changes nothing.
    if (!keepToolbar) {
      MediaPagerAdapter.VideoHolder
          videoHolder = currentVideoPage();
      if (videoHolder != null) {
        if (videoHolder.selected) {
          stopVideoPage(0);
        } else {
          videoHolder.playButton.setVisibility(View.VISIBLE);
        }
      }
    } else {
      this.dismissVideoLayer(View.GONE);
    }
  }

  @Override protected void onMediaListChanged(List<MediaItem> items, int defaultPosition) {
    // Ignores the new list and the default position and reloads the current page with the media
    // cleared.
    mediaInfo = null;
    loadPageMedia(currentPage);
  }

  @Override public void loadMediaInfo(MediaInfo media) {
    if (media != null) {
      // The bottom bar is hidden for type 3 and for type 2 unless mediaSource is 2. For example,
      // type 2 from mediaSource 2 shows the bar along with music, with crop and art filter hidden.
      if (media.type == 3 ||
          (media.type == 2 &&
              media.mediaSource != 2)) {
        mBottomLayout.setVisibility(View.GONE);
      } else {
        // A bar faded to alpha 0 is left hidden, and other type values keep the current tool
        // visibility.
        if (mBottomLayout.getAlpha() != 0) {
          mBottomLayout.setVisibility(View.VISIBLE);
        }
        if (media.type == 1) {
          mMusicView.setVisibility(View.GONE);
          mCropView.setVisibility(View.VISIBLE);
          mArtFilterView.setVisibility(View.VISIBLE);
        } else if (media.type == 2) {
          mMusicView.setVisibility(View.VISIBLE);
          mCropView.setVisibility(View.GONE);
          mArtFilterView.setVisibility(View.GONE);
        }
      }
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // After this, getTransitionController returns null.
    controller = null;
  }
}
