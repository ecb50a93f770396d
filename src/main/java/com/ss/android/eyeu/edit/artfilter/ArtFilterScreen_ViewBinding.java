/*
 * Binds ArtFilterScreen's five view fields from a root view by id, in both its constructors
 * through ButterKnife.bind. Each lookup is required and reports the field name if the view is
 * missing or has the wrong type. unbind nulls all five fields and clears the target, so a second
 * unbind throws.
 */
package com.ss.android.eyeu.edit.artfilter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class ArtFilterScreen_ViewBinding implements Unbinder {
  private ArtFilterScreen target;

  @UiThread
  public ArtFilterScreen_ViewBinding(ArtFilterScreen target, View source) {
    this.target = target;

    target.mFilterRv = Utils.findRequiredViewAsType(source, R.id.rv_filter, "field 'mFilterRv'", RecyclerView.class);
    target.mBackView = Utils.findRequiredView(source, R.id.iv_back, "field 'mBackView'");
    target.mApplyView = Utils.findRequiredView(source, R.id.iv_apply, "field 'mApplyView'");
    target.mArtFilterImageView = Utils.findRequiredViewAsType(source, R.id.iv_art_filter, "field 'mArtFilterImageView'", ImageView.class);
    target.mBottomLayout = Utils.findRequiredView(source, R.id.layout_bottom, "field 'mBottomLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ArtFilterScreen target = this.target;
    // Guards against a second unbind, which would otherwise dereference a cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilterRv = null;
    target.mBackView = null;
    target.mApplyView = null;
    target.mArtFilterImageView = null;
    target.mBottomLayout = null;
  }
}
