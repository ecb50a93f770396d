package com.ss.android.eyeu.base.mvp;

/**
 * View half of an {@link MvpActivity}. onDestroy calls {@link #release()} and then
 * {@link #destroy()}, where subclasses drop listeners and references.
 */
public class BaseScreen {

  public void onResume() {
  }

  public void onPause() {
  }

  public void onStop() {
  }

  public void onRestart() {
  }

  /**
   * Overrides must call super so release and then destroy still run, in that order.
   */
  public void onDestroy() {
    release();
    destroy();
  }

  public void release() {
  }

  public void destroy() {
  }
}
