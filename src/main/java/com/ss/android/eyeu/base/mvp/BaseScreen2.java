package com.ss.android.eyeu.base.mvp;

import android.os.Bundle;
import android.view.View;

/**
 * View half of an {@link MvpFragment}. Hiding or showing the fragment reaches every hidden-state
 * hook below; onDestroy calls {@link #release()} and then {@link #destroy()}.
 */
public class BaseScreen2 {

  public void onViewCreated(View view, Bundle savedInstanceState) {
  }

  public void onResume() {
  }

  public void onPause() {
  }

  /**
   * All four hooks get the hidden flag unchanged; an override that skips super skips all of them.
   */
  public void onHiddenChanged(boolean hidden) {
    setHidden(hidden);
    onVisibilityChanged(hidden);
    setSlideLocked(hidden);
    setPainterActive(hidden);
  }

  /**
   * Hidden-state hooks: each receives true while the fragment is hidden.
   */
  public void setHidden(boolean hidden) {
  }

  public void onVisibilityChanged(boolean hidden) {
  }

  public void setSlideLocked(boolean locked) {
  }

  public void setPainterActive(boolean state) {
  }

  public void onDestroyView() {
  }

  public void onDetach() {
  }

  /**
   * Overrides must call super so release and then destroy still run.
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
