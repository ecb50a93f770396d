/*
 * Assigns a FeedItemHolder's cover and indicator fields from views looked up by id in the source
 * view, and clears them again on unbind. A missing view or a wrong type makes the lookup fail,
 * naming the field in the message.
 */
package com.ss.android.eyeu.feed.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class FeedUserAdapter$FeedItemHolder_ViewBinding implements Unbinder {
  private FeedUserAdapter.FeedItemHolder target;

  @UiThread
  public FeedUserAdapter$FeedItemHolder_ViewBinding(FeedUserAdapter.FeedItemHolder target,
      View source) {
    this.target = target;

    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedUserAdapter.FeedItemHolder target = this.target;
    // A binding can be cleared only once. target is nulled right after this check, so a second
    // unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mIndicator = null;
  }
}
