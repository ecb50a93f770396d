/*
 * Assigns a FooterHolder's load-more text and progress bar fields from views found by id in the
 * source view, and nulls both fields on unbind. A missing view or a mismatched type makes the
 * lookup fail and report the field named in the message string.
 */
package com.ss.android.eyeu.feed.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class FeedUserAdapter$FooterHolder_ViewBinding implements Unbinder {
  private FeedUserAdapter.FooterHolder target;

  @UiThread
  public FeedUserAdapter$FooterHolder_ViewBinding(FeedUserAdapter.FooterHolder target,
      View source) {
    this.target = target;

    target.mLoadMoreText = Utils.findRequiredViewAsType(source, R.id.load_more_text, "field 'mLoadMoreText'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedUserAdapter.FooterHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes this binding single-use; any later unbind hits the
    // check above.
    this.target = null;

    target.mLoadMoreText = null;
    target.mLoadingView = null;
  }
}
