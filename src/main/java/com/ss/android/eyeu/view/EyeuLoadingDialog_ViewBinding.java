/*
 * Assigns the dialog's two view fields from a source view when constructed, and nulls them again
 * on unbind. unbind works only once: a second call finds target cleared and throws
 * IllegalStateException.
 */
package com.ss.android.eyeu.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class EyeuLoadingDialog_ViewBinding implements Unbinder {
  private EyeuLoadingDialog target;

  @UiThread
  public EyeuLoadingDialog_ViewBinding(EyeuLoadingDialog target, View source) {
    this.target = target;

    // The lookup fails with an exception if the id is missing from the layout or the view has the
    // wrong type.
    target.mCatImage = Utils.findRequiredViewAsType(source, R.id.iv_cat, "field 'mCatImage'", ImageView.class);
    target.mContentText = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mContentText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EyeuLoadingDialog target = this.target;
    // Clearing target first makes any later unbind hit this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCatImage = null;
    target.mContentText = null;
  }
}
