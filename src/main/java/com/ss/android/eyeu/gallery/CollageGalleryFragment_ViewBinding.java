/*
 * Binds CollageGalleryFragment's view fields to views found in the inflated layout by id, and
 * routes clicks on next and back to onNextBtnClick and onBackClick through
 * DebouncingOnClickListener. The constructor wires everything at once. unbind reverses it: it
 * nulls the fields and removes both click listeners. Each lookup uses the required-view helpers,
 * which throw when a view with that id is missing or has the wrong type. The target reference is
 * cleared on unbind, so a second call throws instead of running twice.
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

public class CollageGalleryFragment_ViewBinding implements Unbinder {
  private CollageGalleryFragment target;

  /**
   * Kept so that unbind can remove the click listener later; the same holds for backView.
   */
  private View nextView;

  private View backView;

  @UiThread
  public CollageGalleryFragment_ViewBinding(final CollageGalleryFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mFastScroller = Utils.findRequiredViewAsType(source, R.id.fast_scroller, "field 'mFastScroller'", RecyclerViewFastScroller.class);
    target.mSubTitleText = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'mSubTitleText'", TextView.class);
    // The next view is looked up once, then used both as the mBtnNext field after a cast and as
    // the click source.
    view = Utils.findRequiredView(source, R.id.next, "field 'mBtnNext' and method 'onNextBtnClick'");
    target.mBtnNext = Utils.castView(view, R.id.next, "field 'mBtnNext'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextBtnClick();
      }
    });
    target.mNoPhotoText = Utils.findRequiredView(source, R.id.tv_no_photo, "field 'mNoPhotoText'");
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
    backView = view;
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
    CollageGalleryFragment target = this.target;
    // Clearing target before the fields are nulled means any second unbind fails this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mFastScroller = null;
    target.mSubTitleText = null;
    target.mBtnNext = null;
    target.mNoPhotoText = null;

    // Removing the listeners drops their references to the fragment from the views.
    nextView.setOnClickListener(null);
    nextView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
