/*
 * Extends the base binding with the direct screen's save, share-label, guide-stub, root and
 * watermark views. The constructor binds the base fields first and then these. Unbind clears these
 * first and then hands over to the base unbind.
 */
package com.ss.android.eyeu.edit.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ss.android.eyeu.InterceptRelativeLayout;
import com.ss.android.eyeu.R;

public class EditDirectScreen_ViewBinding extends BaseEditScreen_ViewBinding {
  /**
   * A separate reference is kept because the base class holds its own target privately.
   */
  private EditDirectScreen target;

  @UiThread
  public EditDirectScreen_ViewBinding(EditDirectScreen target, View source) {
    // The base fields are bound first, so they are already set when this constructor returns.
    super(target, source);

    this.target = target;

    // As in the base binding, a missing id or a wrong class for the AsType lookups throws.
    target.mSaveView = Utils.findRequiredView(source, R.id.layout_save, "field 'mSaveView'");
    target.mSaveItem = Utils.findRequiredView(source, R.id.item_save, "field 'mSaveItem'");
    target.mShareTextView = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'mShareTextView'", TextView.class);
    target.mTintStub = Utils.findRequiredViewAsType(source, R.id.tint_stub, "field 'mTintStub'", ViewStub.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRootView'", InterceptRelativeLayout.class);
    target.mWaterMarkView = Utils.findRequiredViewAsType(source, R.id.iv_water_mark, "field 'mWaterMarkView'", ImageView.class);
    target.mWaterMarkPanel = Utils.findRequiredView(source, R.id.layout_watermark, "field 'mWaterMarkPanel'");
    target.mWaterMarkRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_water_mark, "field 'mWaterMarkRecyclerView'", RecyclerView.class);
    target.mHideView = Utils.findRequiredViewAsType(source, R.id.iv_hide, "field 'mHideView'", ImageView.class);
    target.mWaterMarkHideHolder = Utils.findRequiredView(source, R.id.hide_watermark_place_holder, "field 'mWaterMarkHideHolder'");
    target.mWaterMarkTintStub = Utils.findRequiredViewAsType(source, R.id.tint_watermark_stub, "field 'mWaterMarkTintStub'", ViewStub.class);
  }

  @Override
  public void unbind() {
    EditDirectScreen target = this.target;
    // A repeated unbind throws here, before the base unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSaveView = null;
    target.mSaveItem = null;
    target.mShareTextView = null;
    target.mTintStub = null;
    target.mRootView = null;
    target.mWaterMarkView = null;
    target.mWaterMarkPanel = null;
    target.mWaterMarkRecyclerView = null;
    target.mHideView = null;
    target.mWaterMarkHideHolder = null;
    target.mWaterMarkTintStub = null;

    // Calling the base unbind last satisfies its CallSuper rule and clears the shared fields.
    super.unbind();
  }
}
