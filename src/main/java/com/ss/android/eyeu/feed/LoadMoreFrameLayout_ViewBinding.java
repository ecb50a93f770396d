/*
 * ButterKnife binding for LoadMoreFrameLayout, created when the layout calls ButterKnife.bind in
 * onFinishInflate. The constructor finds the seven footer views inflated from the footer layout
 * and assigns them to the layout's fields without attaching any listeners. unbind nulls the same
 * fields and throws if called a second time.
 */
package com.ss.android.eyeu.feed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class LoadMoreFrameLayout_ViewBinding implements Unbinder {
  private LoadMoreFrameLayout target;

  @UiThread
  public LoadMoreFrameLayout_ViewBinding(LoadMoreFrameLayout target, View source) {
    this.target = target;

    // Plain View fields use the untyped lookup. Each lookup throws if its id is absent, which
    // stops construction with an error naming the field.
    target.mParentLayout = Utils.findRequiredView(source, R.id.parent_view, "field 'mParentLayout'");
    target.mPlaceHolder = Utils.findRequiredView(source, R.id.place_holder, "field 'mPlaceHolder'");
    target.mText = Utils.findRequiredViewAsType(source, R.id.load_more_text, "field 'mText'", TextView.class);
    target.mLoadingLayout = Utils.findRequiredView(source, R.id.layout_loading, "field 'mLoadingLayout'");
    target.mLoadOverView = Utils.findRequiredViewAsType(source, R.id.load_over_ll, "field 'mLoadOverView'", LinearLayout.class);
    target.mMsgView = Utils.findRequiredViewAsType(source, R.id.msg, "field 'mMsgView'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadMoreFrameLayout target = this.target;
    // Clearing target first makes any later unbind call fail fast instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mParentLayout = null;
    target.mPlaceHolder = null;
    target.mText = null;
    target.mLoadingLayout = null;
    target.mLoadOverView = null;
    target.mMsgView = null;
    target.mImage = null;
  }
}
