/*
 * Fills the nine view fields of a LoadingStateView from a source view when constructed, and nulls
 * them all on unbind. The three panel containers are looked up as plain View; the images, texts
 * and progress bar are looked up and cast to their types. A second unbind call throws
 * IllegalStateException because target is already cleared.
 */
package com.ss.android.eyeu.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class LoadingStateView_ViewBinding implements Unbinder {
  private LoadingStateView target;

  @UiThread
  public LoadingStateView_ViewBinding(LoadingStateView target, View source) {
    this.target = target;

    // Layout containers need no cast, so the untyped lookup is used; it still fails if the id is
    // missing.
    target.mEmptyLayout = Utils.findRequiredView(source, R.id.layout_empty, "field 'mEmptyLayout'");
    // Typed lookups also fail when the view found has a different class, such as a TextView bound
    // as ImageView.
    target.mEmptyImage = Utils.findRequiredViewAsType(source, R.id.image_empty, "field 'mEmptyImage'", ImageView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.text_empty, "field 'mEmptyText'", TextView.class);
    target.mNetLayout = Utils.findRequiredView(source, R.id.layout_network, "field 'mNetLayout'");
    target.mNetImage = Utils.findRequiredViewAsType(source, R.id.image_network, "field 'mNetImage'", ImageView.class);
    target.mNetText = Utils.findRequiredViewAsType(source, R.id.text_network, "field 'mNetText'", TextView.class);
    target.mLoadingLayout = Utils.findRequiredView(source, R.id.layout_loading, "field 'mLoadingLayout'");
    target.mLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingProgressBar'", ProgressBar.class);
    target.mLoadingText = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'mLoadingText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadingStateView target = this.target;
    // Detects a repeated unbind after target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the references to the views, so after this the show methods and
    // setStateStyle throw NullPointerException.
    target.mEmptyLayout = null;
    target.mEmptyImage = null;
    target.mEmptyText = null;
    target.mNetLayout = null;
    target.mNetImage = null;
    target.mNetText = null;
    target.mLoadingLayout = null;
    target.mLoadingProgressBar = null;
    target.mLoadingText = null;
  }
}
