/*
 * Implements ButterKnife's Unbinder for FollowFragment. The constructor finds the four bound views
 * by id under the inflated root and reads the spacing dimension in pixels, and unbind sets the
 * four view fields back to null.
 */
package com.ss.android.eyeu.feed.follow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.feed.FeedSwipeRefreshLayout;
import com.ss.android.eyeu.feed.LoadMoreFrameLayout;
import com.ss.android.eyeu.feed.follow.view.FeedLoadMoreRecycleView;
import com.ss.android.eyeu.view.LoadingStateView;

public class FollowFragment_ViewBinding implements Unbinder {
  private FollowFragment target;

  @UiThread
  public FollowFragment_ViewBinding(FollowFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the stated type, naming the
    // field in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", FeedLoadMoreRecycleView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mRefreshLayout'", FeedSwipeRefreshLayout.class);
    target.mLoadMoreLayout = Utils.findRequiredViewAsType(source, R.id.load_more_layout, "field 'mLoadMoreLayout'", LoadMoreFrameLayout.class);
    target.mStateView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mStateView'", LoadingStateView.class);
    // spacing comes from the resources of the root view's context, converted to whole pixels for
    // the current density.
    target.spacing = source.getContext().getResources().getDimensionPixelSize(R.dimen.follow_feed_line);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowFragment target = this.target;
    // A second unbind throws, because the first already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // spacing is a primitive, is not reset here, and keeps its pixel value after unbind.
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mLoadMoreLayout = null;
    target.mStateView = null;
  }
}
