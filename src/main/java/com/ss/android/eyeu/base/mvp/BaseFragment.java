package com.ss.android.eyeu.base.mvp;

/**
 * Presenter half of an {@link MvpActivity}: not an Android fragment, it only receives the
 * activity's life-cycle. onDestroy calls {@link #release()}, where subclasses drop references.
 */
public class BaseFragment {

  public void onResume() {
  }

  public void onPause() {
  }

  public void onStop() {
  }

  public void onRestart() {
  }

  /**
   * Subclasses overriding onDestroy must call super, or release never runs.
   */
  public void onDestroy() {
    release();
  }

  public void release() {
  }
}
