/*
 * Fills and clears FeedUserScreen's view fields. The constructor looks up each id under the given
 * root view and assigns the view to the matching field, and unbind sets those fields back to null.
 * ButterKnife.bind in FeedUserScreen's constructor reaches this class through its name.
 */
package com.ss.android.eyeu.feed.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class FeedUserScreen_ViewBinding implements Unbinder {
  private FeedUserScreen target;

  /**
   * Every lookup is required: a missing id fails with an error that names the field, and the
   * AsType variant also casts the view to the given class.
   */
  @UiThread
  public FeedUserScreen_ViewBinding(FeedUserScreen target, View source) {
    this.target = target;

    target.mTopLayout = Utils.findRequiredView(source, R.id.layout_top_bar, "field 'mTopLayout'");
    target.mBackImageView = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'mBackImageView'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mMoreImageView = Utils.findRequiredViewAsType(source, R.id.image_more, "field 'mMoreImageView'", ImageView.class);
    target.mFollowView = Utils.findRequiredViewAsType(source, R.id.btn_follow, "field 'mFollowView'", TextView.class);
    target.mFeedRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_feed, "field 'mFeedRecyclerView'", RecyclerView.class);
    target.mStateLayout = Utils.findRequiredView(source, R.id.layout_state, "field 'mStateLayout'");
    target.mTintLayout = Utils.findRequiredView(source, R.id.layout_tint, "field 'mTintLayout'");
    target.mTintText = Utils.findRequiredViewAsType(source, R.id.tv_tint, "field 'mTintText'", TextView.class);
    target.mUploadButton = Utils.findRequiredView(source, R.id.tv_upload, "field 'mUploadButton'");
    target.mLoadingLayout = Utils.findRequiredView(source, R.id.layout_loading, "field 'mLoadingLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Works once: target is cleared first, so a second call throws. Every view field is set to
    // null so the screen stops holding the views.
    FeedUserScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopLayout = null;
    target.mBackImageView = null;
    target.mUserName = null;
    target.mMoreImageView = null;
    target.mFollowView = null;
    target.mFeedRecyclerView = null;
    target.mStateLayout = null;
    target.mTintLayout = null;
    target.mTintText = null;
    target.mUploadButton = null;
    target.mLoadingLayout = null;
  }
}
