/*
 * Binds the three views of an art filter row to the holder's fields by resource id, and clears
 * them on unbind. Construction fails at once if any required view is missing from the row layout,
 * and unbind may run only once.
 */
package com.ss.android.eyeu.edit.artfilter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class ArtFilterAdapter$Holder_ViewBinding implements Unbinder {
  private ArtFilterAdapter.Holder target;

  @UiThread
  public ArtFilterAdapter$Holder_ViewBinding(ArtFilterAdapter.Holder target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is absent or the view has the wrong
    // type.
    target.mIconView = Utils.findRequiredViewAsType(source, R.id.iv_art_filter, "field 'mIconView'", ImageView.class);
    target.mMaskView = Utils.findRequiredView(source, R.id.iv_selected, "field 'mMaskView'");
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mNameView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArtFilterAdapter.Holder target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconView = null;
    target.mMaskView = null;
    target.mNameView = null;
  }
}
