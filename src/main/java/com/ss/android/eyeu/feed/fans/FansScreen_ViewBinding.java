/*
 * Implements ButterKnife's Unbinder for FansScreen. The constructor finds each bound view by id
 * under the given root and casts it into the matching field, and unbind clears those fields again.
 */
package com.ss.android.eyeu.feed.fans;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.view.LoadingStateView;

public class FansScreen_ViewBinding implements Unbinder {
  private FansScreen target;

  @UiThread
  public FansScreen_ViewBinding(FansScreen target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mBackView = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mBackView'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mFansView = Utils.findRequiredViewAsType(source, R.id.rv_fans, "field 'mFansView'", RecyclerView.class);
    target.mLoadingStateView = Utils.findRequiredViewAsType(source, R.id.loading_state, "field 'mLoadingStateView'", LoadingStateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FansScreen target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are cleared; the screen object itself is left alone.
    target.mBackView = null;
    target.mTitle = null;
    target.mFansView = null;
    target.mLoadingStateView = null;
  }
}
