/*
 * Fills UserProfileScreen's view fields from the root view passed in, failing with the field's
 * name when an id is missing and casting the views that need a specific type. unbind clears them
 * again.
 */
package com.ss.android.eyeu.feed.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class UserProfileScreen_ViewBinding implements Unbinder {
  private UserProfileScreen target;

  @UiThread
  public UserProfileScreen_ViewBinding(UserProfileScreen target, View source) {
    this.target = target;

    target.mBackView = Utils.findRequiredView(source, R.id.iv_back, "field 'mBackView'");
    target.mSaveView = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'mSaveView'", TextView.class);
    target.mAvatarLayout = Utils.findRequiredView(source, R.id.layout_avatar, "field 'mAvatarLayout'");
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mNameTextView'", TextView.class);
    target.mEditNameView = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEditNameView'", EditText.class);
    target.mLogoutView = Utils.findRequiredView(source, R.id.tv_logout, "field 'mLogoutView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Works once: a second call throws, and every view field is set to null so the screen no
    // longer holds the views.
    UserProfileScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackView = null;
    target.mSaveView = null;
    target.mAvatarLayout = null;
    target.mAvatar = null;
    target.mNameTextView = null;
    target.mEditNameView = null;
    target.mLogoutView = null;
  }
}
