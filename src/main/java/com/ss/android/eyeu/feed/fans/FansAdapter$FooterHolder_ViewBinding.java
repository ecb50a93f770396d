/*
 * Fills FooterHolder's load-more text and progress bar from the inflated footer row by id, and
 * clears them again on unbind.
 */
package com.ss.android.eyeu.feed.fans;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class FansAdapter$FooterHolder_ViewBinding implements Unbinder {
  private FansAdapter.FooterHolder target;

  @UiThread
  public FansAdapter$FooterHolder_ViewBinding(FansAdapter.FooterHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, so the
    // layout must contain both views.
    target.mLoadMoreText = Utils.findRequiredViewAsType(source, R.id.load_more_text, "field 'mLoadMoreText'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FansAdapter.FooterHolder target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadMoreText = null;
    target.mLoadingView = null;
  }
}
