package com.ss.android.eyeu.base.mvp;

import android.os.Bundle;
import android.view.View;

/**
 * Presenter half of an {@link MvpFragment}. onDestroy calls {@link #release()} and then
 * {@link #destroy()}, where subclasses drop references.
 */
public class BasePresenter {

  public void onViewCreated(View view, Bundle savedInstanceState) {
  }

  public void onResume() {
  }

  public void onPause() {
  }

  public void onHiddenChanged(boolean hidden) {
  }

  public void onDestroyView() {
  }

  public void onDetach() {
  }

  /**
   * release runs before destroy; an override of onDestroy that skips super skips both.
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
