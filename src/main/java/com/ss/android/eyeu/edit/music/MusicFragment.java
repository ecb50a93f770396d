/*
 * Hosts the music picker screen. setSubjects must be called before the view is created; if it was
 * not, the fragment removes itself and shows no view. onCreateView builds a MusicScreen from the
 * stored close and apply subjects and the initial volume listener, creates a MusicLoader, then
 * drops its own references to them. onViewCreated loads tracks and hands them to the screen. The
 * public playback and layout methods forward to the screen, so they need onCreateView to have run
 * first.
 */
package com.ss.android.eyeu.edit.music;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.mvp.MvpFragment;
import com.ss.android.eyeu.edit.animation.BottomLayoutListener;

import rx.subjects.PublishSubject;

/**
 * 音乐列表 Fragment
 */

public class MusicFragment extends MvpFragment<MusicLoader, MusicScreen> {

  private PublishSubject<Void> closeSubject;
  private PublishSubject<Pair<MusicTrack, Integer>> applySubject;
  /**
   * Only setSubjects sets this to true.
   */
  private boolean isReady = false;
  private VolumeListener initialTrack;

  public void setSubjects(
      PublishSubject<Void> closeSubject,
      PublishSubject<Pair<MusicTrack, Integer>> applySubject
  ) {
    this.closeSubject = closeSubject;
    this.applySubject = applySubject;
    isReady = true;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    if (!isReady) {
      // Without subjects the screen's close and apply buttons would have nothing to emit to, so
      // the fragment removes itself.
      getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
      return null;
    }
    View rootView = inflater.inflate(R.layout.fragment_music_new, container, false);
    screen = new MusicScreen(rootView, closeSubject, applySubject);
    screen.setVolumeListener(initialTrack);
    presenter = new MusicLoader(getActivity());
    // The screen now holds these, so the fragment lets go of them.
    closeSubject = null;
    applySubject = null;
    initialTrack = null;
    return rootView;
  }

  public void bindBottomLayout(BottomLayoutListener listener) {
    screen.bindBottomLayout(listener);
  }

  public void resumeMusic() {
    screen.resumeMusic();
  }

  public void pauseMusic() {
    screen.pauseMusic();
  }

  public void resetMusic() {
    screen.resetPlayback();
  }

  /**
   * Takes effect only if called before onCreateView, which passes the stored listener to the
   * screen.
   */
  public void setInitialTrack(VolumeListener listener) {
    initialTrack = listener;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // Tracks are built on an IO thread and delivered on the main thread. A failure is only logged,
    // which leaves the list empty.
    presenter
        .loadTracks()
        .subscribe(
            musicTracks -> screen.setTracks(musicTracks),
            throwable -> Logger2.e("NewMusicFragment", Log.getStackTraceString(throwable))
        );
  }

  /**
   * MusicScreen calls this with 0 when a preview starts and with 1 when a preview is stopped.
   */
  public interface VolumeListener {
    void onVolumeChanged(float volume);
  }
}
