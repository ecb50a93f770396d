/*
 * Binds SingleImageSelectFragment's five view fields and its back handler from a given root view,
 * and unbind clears them again. Each lookup is required, so a missing or wrongly typed view fails
 * during binding. The back view is kept so its debounced listener can be removed on unbind. A
 * second unbind throws because target is already null.
 */
package com.ss.android.eyeu.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.view.RecyclerViewFastScroller;

public class SingleImageSelectFragment_ViewBinding implements Unbinder {
  private SingleImageSelectFragment target;

  private View viewBack;

  @UiThread
  public SingleImageSelectFragment_ViewBinding(final SingleImageSelectFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field \'mRecyclerView\'", RecyclerView.class);
    target.mFastScroller = Utils.findRequiredViewAsType(source, R.id.fast_scroller, "field \'mFastScroller\'", RecyclerViewFastScroller.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field \'mTitle\'", TextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field \'mSubTitle\'", TextView.class);
    // mNoPhotoText is bound as a plain View, with no type check.
    target.mNoPhotoText = Utils.findRequiredView(source, R.id.tv_no_photo, "field \'mNoPhotoText\'");
    view = Utils.findRequiredView(source, R.id.back, "method \'onBackClick\'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleImageSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mFastScroller = null;
    target.mTitle = null;
    target.mSubTitle = null;
    target.mNoPhotoText = null;

    // Removing the listener drops its reference back to the fragment.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
