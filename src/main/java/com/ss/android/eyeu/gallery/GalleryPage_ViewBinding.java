/*
 * Connects a GalleryPage to its inflated layout by looking up each view field by id and attaching
 * click listeners that forward the back, select, share and delete taps to the page's handler
 * methods. The four clickable views are also kept here, so that unbind can detach their listeners
 * after clearing every field on the page.
 */
package com.ss.android.eyeu.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.view.RecyclerViewFastScroller;

public class GalleryPage_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which is how it detects a second call.
   */
  private GalleryPage target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View viewBack;

  private View viewSelect;

  private View viewShare;

  private View viewDelete;

  @UiThread
  public GalleryPage_ViewBinding(final GalleryPage target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mFastScroller = Utils.findRequiredViewAsType(source, R.id.fast_scroller, "field 'mFastScroller'", RecyclerViewFastScroller.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onBackBtnClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
    viewBack = view;
    // The debouncing listener ignores rapid repeat taps, so one burst of taps runs onBackBtnClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.select, "field 'mSelect' and method 'onSelectBtnClick'");
    target.mSelect = view;
    viewSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectBtnClick();
      }
    });
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleText'", TextView.class);
    target.mSubTitleText = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'mSubTitleText'", TextView.class);
    target.mNoPhotoText = Utils.findRequiredView(source, R.id.tv_no_photo, "field 'mNoPhotoText'");
    target.mEditActions = Utils.findRequiredView(source, R.id.edit_actions, "field 'mEditActions'");
    view = Utils.findRequiredView(source, R.id.share, "field 'mShareBtn' and method 'onShareBtnClick'");
    target.mShareBtn = view;
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "field 'mDeleteBtn' and method 'onDeleteBtnClick'");
    target.mDeleteBtn = view;
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteBtnClick();
      }
    });
    target.mSharePopupStub = Utils.findRequiredViewAsType(source, R.id.share_popup_stub, "field 'mSharePopupStub'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryPage target = this.target;
    // Calling unbind a second time throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mFastScroller = null;
    target.mBack = null;
    target.mSelect = null;
    target.mTitleText = null;
    target.mSubTitleText = null;
    target.mNoPhotoText = null;
    target.mEditActions = null;
    target.mShareBtn = null;
    target.mDeleteBtn = null;
    target.mSharePopupStub = null;

    // Removing the listeners drops the anonymous classes that refer to the page, so the views no
    // longer keep it reachable.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSelect.setOnClickListener(null);
    viewSelect = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }
}
