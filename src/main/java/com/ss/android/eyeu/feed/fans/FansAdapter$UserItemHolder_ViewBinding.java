/*
 * Fills UserItemHolder's avatar, name, follow button and row layout from the inflated user row by
 * id, and clears all four on unbind.
 */
package com.ss.android.eyeu.feed.fans;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class FansAdapter$UserItemHolder_ViewBinding implements Unbinder {
  private FansAdapter.UserItemHolder target;

  @UiThread
  public FansAdapter$UserItemHolder_ViewBinding(FansAdapter.UserItemHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from the row or the view has the wrong type.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mFollowView = Utils.findRequiredViewAsType(source, R.id.follow, "field 'mFollowView'", TextView.class);
    // Looked up as a plain View, so only its presence is checked.
    target.mUserLayout = Utils.findRequiredView(source, R.id.layout_user, "field 'mUserLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FansAdapter.UserItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any further unbind throw.
    this.target = null;

    target.mAvatar = null;
    target.mUserName = null;
    target.mFollowView = null;
    target.mUserLayout = null;
  }
}
