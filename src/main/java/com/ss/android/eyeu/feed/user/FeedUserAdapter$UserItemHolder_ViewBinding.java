/*
 * Fills the nine header fields of a UserItemHolder from views found by id in the source view, and
 * sets all of them back to null on unbind. The follow, followers, following, edit-profile and
 * unfollow entries are fetched as plain View, since FeedUserAdapter only changes their visibility
 * and click listeners. The name, counts and avatar are looked up with a type check so text and
 * images can be set. Each lookup fails when its view is missing, reporting the field name given.
 */
package com.ss.android.eyeu.feed.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class FeedUserAdapter$UserItemHolder_ViewBinding implements Unbinder {
  private FeedUserAdapter.UserItemHolder target;

  @UiThread
  public FeedUserAdapter$UserItemHolder_ViewBinding(FeedUserAdapter.UserItemHolder target,
      View source) {
    this.target = target;

    // The three layout entries and the two button views need no cast, so findRequiredView is
    // enough for them.
    target.mFollowLayout = Utils.findRequiredView(source, R.id.layout_follow, "field 'mFollowLayout'");
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mFollowersLayout = Utils.findRequiredView(source, R.id.layout_followers, "field 'mFollowersLayout'");
    target.mFollowerNum = Utils.findRequiredViewAsType(source, R.id.num_followers, "field 'mFollowerNum'", TextView.class);
    target.mFollowingLayout = Utils.findRequiredView(source, R.id.layout_following, "field 'mFollowingLayout'");
    target.mFollowingNum = Utils.findRequiredViewAsType(source, R.id.num_following, "field 'mFollowingNum'", TextView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
    target.mEditProfileView = Utils.findRequiredView(source, R.id.tv_edit_profile, "field 'mEditProfileView'");
    target.mFollowingView = Utils.findRequiredView(source, R.id.tv_unfollow, "field 'mFollowingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedUserAdapter.UserItemHolder target = this.target;
    // target is nulled before the fields are cleared, so calling unbind a second time throws
    // instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFollowLayout = null;
    target.mUserName = null;
    target.mFollowersLayout = null;
    target.mFollowerNum = null;
    target.mFollowingLayout = null;
    target.mFollowingNum = null;
    target.mAvatar = null;
    target.mEditProfileView = null;
    target.mFollowingView = null;
  }
}
