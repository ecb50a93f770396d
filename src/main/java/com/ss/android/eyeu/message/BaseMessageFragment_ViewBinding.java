/*
 * Fills the three view fields of a BaseMessageFragment from its inflated layout and clears them
 * again on unbind. ButterKnife.bind in onCreateView is what creates it.
 */
package com.ss.android.eyeu.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.view.LoadingStateView;
import com.ss.android.eyeu.view.SwipeRefreshView;

public class BaseMessageFragment_ViewBinding implements Unbinder {
  private BaseMessageFragment target;

  @UiThread
  public BaseMessageFragment_ViewBinding(BaseMessageFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or the view has another type, so a layout
    // mismatch fails at bind time.
    target.mSwipeRefreshView =
        Utils.findRequiredViewAsType(source, R.id.swipe_refresh_view, "field 'mSwipeRefreshView'",
            SwipeRefreshView.class);
    target.mRecyclerView =
        Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'",
            RecyclerView.class);
    target.mStateView =
        Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mStateView'",
            LoadingStateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMessageFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshView = null;
    target.mRecyclerView = null;
    target.mStateView = null;
  }
}
