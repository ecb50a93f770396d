/*
 * Fills a FaceChangeAdapter.Holder's place_holder view and its face_style_icon RoundedImageView
 * from the row view, and clears them on unbind. The constructor fails if either view is missing,
 * or if the icon view is not a RoundedImageView.
 */
package com.ss.android.eyeu.faceChange;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ss.android.eyeu.R;

public class FaceChangeAdapter$Holder_ViewBinding implements Unbinder {
  private FaceChangeAdapter.Holder target;

  @UiThread
  public FaceChangeAdapter$Holder_ViewBinding(FaceChangeAdapter.Holder target, View source) {
    this.target = target;

    target.holder = Utils.findRequiredView(source, R.id.place_holder, "field 'holder'");
    target.icon = Utils.findRequiredViewAsType(source, R.id.face_style_icon, "field 'icon'", RoundedImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceChangeAdapter.Holder target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.holder = null;
    target.icon = null;
  }
}
