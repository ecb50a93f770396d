/*
 * Controls the music panel: it binds its views, shows tracks in a horizontal list through
 * MusicAdapter, and previews the chosen track in a looping MediaPlayer. Two indices drive it.
 * selectedIndex is the highlighted and previewed row, and appliedIndex is the row last confirmed
 * with apply. Close restores the applied row and its playback before emitting, while apply records
 * the selection and emits the track with its index. The bottom layout slides with the editor's
 * animation through a listener registered on EditActivity2's helper. destroy removes that listener
 * and releases the player.
 */
package com.ss.android.eyeu.edit.music;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.article.common.utility.Logger;
import com.bytedance.article.common.utility.ToastUtils2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.mvp.BaseScreen2;
import com.ss.android.eyeu.edit.activity.EditActivity2;
import com.ss.android.eyeu.edit.animation.AnimationUpdateListener;
import com.ss.android.eyeu.edit.animation.BottomLayoutListener;
import com.ss.android.eyeu.edit.animation.EditAnimation;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.DensityUtils;

import java.util.List;

import rx.subjects.PublishSubject;

public class MusicScreen extends BaseScreen2 {

  @BindView(R.id.layout_bottom) View mBottomLayout;
  @BindView(R.id.rv_music) RecyclerView mMusicRv;
  @BindView(R.id.iv_close) View mCloseView;
  @BindView(R.id.iv_apply) View mApplyView;
  private MediaPlayer mediaPlayer;

  private boolean isBottomShown;
  /**
   * Index 0 is the "none" entry in both track lists MusicTrack builds, which matches the default
   * here.
   */
  private int selectedIndex = 0;
  /**
   * The row last confirmed with apply; close reverts the selection to it.
   */
  private int appliedIndex = 0;
  private Context context;
  private PublishSubject<Void> closeSubject;
  private PublishSubject<Pair<MusicTrack, Integer>> applySubject;
  private List<MusicTrack> tracks;
  private MusicAdapter adapter;
  /**
   * Set only when pauseMusic actually paused a playing player, so resumeMusic never starts a
   * player that was stopped.
   */
  private boolean paused = false;
  private AnimationUpdateListener bottomMarginListener;
  private MusicFragment.VolumeListener volumeListener;

  public MusicScreen(
      View rootView,
      PublishSubject<Void> closeSubject,
      PublishSubject<Pair<MusicTrack, Integer>> applySubject
  ) {
    this.closeSubject = closeSubject;
    this.applySubject = applySubject;
    ButterKnife.bind(this, rootView);
    context = rootView.getContext();
    mediaPlayer = new MediaPlayer();
    setupViews();
  }

  private void setupViews() {
    isBottomShown = true;
    adapter = new MusicAdapter(context);
    mMusicRv.setAdapter(adapter);
    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    mMusicRv.setLayoutManager(layoutManager);
    mCloseView.setOnClickListener(v -> {
      // Example: with row 2 applied and row 4 previewed, row 2 is marked selected and row 4
      // unmarked, selectedIndex becomes 2, and row 2 plays again if it has a local file. Otherwise
      // a playing preview is stopped and the volume listener gets 1.
      if (selectedIndex != appliedIndex) {
        MusicTrack lastTrack = tracks.get(appliedIndex);
        lastTrack.selected = true;
        adapter.notifyItemChanged(appliedIndex);
        tracks.get(selectedIndex).selected = false;
        adapter.notifyItemChanged(selectedIndex);
        selectedIndex = appliedIndex;
        if (!TextUtils.isEmpty(lastTrack.localPath)) {
          playTrack(lastTrack);
        } else if (mediaPlayer.isPlaying()) {
          if (volumeListener != null) {
            volumeListener.onVolumeChanged(1F);
          }
          mediaPlayer.stop();
          mediaPlayer.reset();
        }
      }
      // Close is emitted whether or not the selection changed.
      closeSubject.onNext(null);
    });
    mApplyView.setOnClickListener(v -> {
      appliedIndex = selectedIndex;
      applySubject.onNext(
          new Pair<>(tracks.get(selectedIndex), selectedIndex)
      );
    });
    adapter.setOnItemClickListener((position, track) -> {
      // Tapping the row already selected does nothing.
      if (position == selectedIndex) {
        return;
      }
      // A track without a downloaded file keeps the current selection and only shows a toast.
      if (!track.downloaded) {
        ToastUtils2.showToast(context, R.string.editor_music_download_failed);
        return;
      }
      MusicTrack newTrack = tracks.get(position);
      newTrack.selected = true;
      adapter.notifyItemChanged(position);
      tracks.get(selectedIndex).selected = false;
      adapter.notifyItemChanged(selectedIndex);
      selectedIndex = position;
      // Selecting a track with no local path, such as "none", stops any playing preview instead of
      // playing.
      if (!TextUtils.isEmpty(track.localPath)) {
        playTrack(track);
      } else if (mediaPlayer.isPlaying()) {
        if (volumeListener != null) {
          volumeListener.onVolumeChanged(1F);
        }
        mediaPlayer.stop();
        mediaPlayer.reset();
      }
    });

    // The distance the bottom layout slides, 160dp converted to pixels.
    final int bottomHeightPx = DensityUtils.dpToPx(mMusicRv.getContext(), 160F);
    bottomMarginListener = new AnimationUpdateListener() {
      @Override
      public void onAnimationProgress(float animatedValue) {
        // Ignored while the screen is hidden, so a hidden panel's margin is not moved.
        if (isBottomShown) {
          RelativeLayout.LayoutParams params =
              (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
          // Example: an animated value of 1 gives margin 0 (fully shown), 0.5 gives minus half the
          // height, and 0 pushes the layout a full 160dp below its parent's edge.
          params.bottomMargin =
              (int) (bottomHeightPx * (animatedValue - 1));
          mBottomLayout.setLayoutParams(params);
        }
      }

      @Override
      public void onAnimationComplete() {}
    };
    // The cast requires this screen's context to be an EditActivity2; any other context throws
    // ClassCastException.
    EditAnimation editAnimation = ((EditActivity2) context).getEditorHelper();
    if (editAnimation != null) {
      editAnimation.addListener(bottomMarginListener);
    }
  }

  private void playTrack(MusicTrack track) {
    // A playing previous track is reset before the new source is set.
    if (mediaPlayer.isPlaying()) {
      mediaPlayer.reset();
    }
    try {
      if (volumeListener != null) {
        // The listener gets 0 before the new source loads.
        volumeListener.onVolumeChanged(0F);
      }
      if (track.isAsset) {
        // Bundled tracks are read as a slice of the packaged asset using its start offset and
        // length. Other tracks are read by file path.
        AssetFileDescriptor localFile = context.getAssets().openFd(track.localPath);
        mediaPlayer.setDataSource(localFile.getFileDescriptor(), localFile.getStartOffset(), localFile.getLength());
        mediaPlayer.setLooping(true);
        // prepare is synchronous, so loading happens on the calling thread.
        mediaPlayer.prepare();
        mediaPlayer.start();
      } else {
        mediaPlayer.setDataSource(track.localPath);
        mediaPlayer.setLooping(true);
        mediaPlayer.prepare();
        mediaPlayer.start();
      }
    } catch (Throwable t) {
      // Any failure is only logged, and the volume listener has already received 0.
      Logger.e("MusicScreen", Log.getStackTraceString(t));
    }
  }

  public void pauseMusic() {
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      paused = true;
      mediaPlayer.pause();
    }
  }

  public void resumeMusic() {
    if (mediaPlayer != null && paused) {
      paused = false;
      mediaPlayer.start();
    }
  }

  /**
   * Stops playback and moves the selection back to row 0 ("none"), scrolling there and setting
   * both indices to 0. When a row other than 0 was selected, its flag and row 0's flag are swapped
   * and both rows redrawn.
   */
  public void resetPlayback() {
    if (mediaPlayer != null) {
      try {
        paused = false;
        mediaPlayer.stop();
        mediaPlayer.reset();
      } catch (Throwable t) {
        Logger.e("MusicScreen", Log.getStackTraceString(t));
      }
    }
    if (mMusicRv != null) {
      mMusicRv.scrollToPosition(0);
      if (selectedIndex != 0) {
        tracks.get(0).selected = true;
        adapter.notifyItemChanged(0);
        tracks.get(selectedIndex).selected = false;
        adapter.notifyItemChanged(selectedIndex);
        selectedIndex = 0;
      }
      appliedIndex = 0;
    }
  }

  /**
   * Shares one list with the adapter, so flag changes made here show up when rows are rebound.
   */
  public void setTracks(List<MusicTrack> tracks) {
    this.tracks = tracks;
    adapter.setItems(tracks);
  }

  public void setVolumeListener(MusicFragment.VolumeListener volumeListener) {
    this.volumeListener = volumeListener;
  }

  /**
   * Starts the editor's expand animation on the bottom layout, if the activity has an animation
   * helper.
   */
  public void bindBottomLayout(BottomLayoutListener listener) {
    EditAnimation editAnimation = ((EditActivity2) context).getEditorHelper();
    if (editAnimation != null) {
      editAnimation.expand(mBottomLayout, listener);
    }
  }

  @Override
  public void setHidden(boolean hidden) {
    isBottomShown = !hidden;
  }

  @Override
  public void destroy() {
    // The listener is removed while context is still set, because the cast needs it; after this,
    // context is cleared.
    EditAnimation editAnimation = ((EditActivity2) context).getEditorHelper();
    if (editAnimation != null) {
      editAnimation.removeListener(bottomMarginListener);
    }
    context = null;
    closeSubject = null;
    applySubject = null;
    bottomMarginListener = null;
    try {
      // The player is reset and released once; pauseMusic, resumeMusic and resetPlayback check for
      // null, so they do nothing afterwards.
      mediaPlayer.reset();
      mediaPlayer.release();
      mediaPlayer = null;
    } catch (Throwable t) {
      Logger.e("MusicScreen", Log.getStackTraceString(t));
    }
  }
}
