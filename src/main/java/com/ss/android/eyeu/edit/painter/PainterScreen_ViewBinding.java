/*
 * Binds each PainterScreen view field to its view in the inflated layout by id, failing at bind
 * time if any required view is missing or of the wrong type. unbind nulls the same fields and may
 * run only once per binding.
 */
package com.ss.android.eyeu.edit.painter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.medialib.illustrator.view.PainterView;
import com.ss.android.eyeu.edit.text.view.ColorSelectLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class PainterScreen_ViewBinding implements Unbinder {
  private PainterScreen target;

  @UiThread
  public PainterScreen_ViewBinding(PainterScreen target, View source) {
    this.target = target;

    // findRequiredViewAsType checks the view's class as well as its presence; the quoted field
    // name is used in the error message when either check fails.
    target.mColorSelectLayout = Utils.findRequiredViewAsType(source, R.id.layout_color_select, "field 'mColorSelectLayout'", ColorSelectLayout.class);
    target.mBackView = Utils.findRequiredView(source, R.id.iv_back, "field 'mBackView'");
    target.mApplyView = Utils.findRequiredView(source, R.id.iv_apply, "field 'mApplyView'");
    target.mUndoView = Utils.findRequiredView(source, R.id.iv_undo, "field 'mUndoView'");
    target.mRedoView = Utils.findRequiredView(source, R.id.iv_redo, "field 'mRedoView'");
    target.mPainterView = Utils.findRequiredViewAsType(source, R.id.painter_view, "field 'mPainterView'", PainterView.class);
    target.mSizePickerView = Utils.findRequiredViewAsType(source, R.id.size_picker, "field 'mSizePickerView'", SizePickerView.class);
    target.mChangeLayout = Utils.findRequiredView(source, R.id.layout_change, "field 'mChangeLayout'");
    target.mPainterText = Utils.findRequiredView(source, R.id.tv_painter, "field 'mPainterText'");
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CircleImageView.class);
    target.mBottomLayout = Utils.findRequiredView(source, R.id.layout_bottom, "field 'mBottomLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PainterScreen target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mColorSelectLayout = null;
    target.mBackView = null;
    target.mApplyView = null;
    target.mUndoView = null;
    target.mRedoView = null;
    target.mPainterView = null;
    target.mSizePickerView = null;
    target.mChangeLayout = null;
    target.mPainterText = null;
    target.mIndicator = null;
    target.mBottomLayout = null;
  }
}
