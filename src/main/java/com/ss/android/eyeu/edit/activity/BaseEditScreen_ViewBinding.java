/*
 * Binds the view fields of a BaseEditScreen by id from a root view and clears them again in
 * unbind. The constructor fills each field once, so the screen can use them right after the
 * binding is built. Unbind drops the target and every field it set, and may run only once per
 * binding. Subclass bindings chain to this constructor and to unbind so that the base fields are
 * handled as well.
 */
package com.ss.android.eyeu.edit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.EditViewPager;

public class BaseEditScreen_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind, so null means the bindings were already cleared.
   */
  private BaseEditScreen target;

  @UiThread
  public BaseEditScreen_ViewBinding(BaseEditScreen target, View source) {
    this.target = target;

    // Each required lookup throws when source has no view with that id, and the AsType form also
    // throws when the view is of another class, so the layout must carry every id bound here.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mPager'", EditViewPager.class);
    target.mEditLayout = Utils.findRequiredViewAsType(source, R.id.layout_edit, "field 'mEditLayout'", FrameLayout.class);
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mContentLayout'", FrameLayout.class);
    target.mEditLayer = Utils.findRequiredViewAsType(source, R.id.edit_layer, "field 'mEditLayer'", ImageView.class);
    target.mBackView = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mBackView'", ImageView.class);
    // Fields declared as plain View get no type check, only the presence check.
    target.mDeleteView = Utils.findRequiredView(source, R.id.iv_delete, "field 'mDeleteView'");
    target.mShareView = Utils.findRequiredView(source, R.id.iv_share, "field 'mShareView'");
    target.mFilterView = Utils.findRequiredView(source, R.id.item_filter, "field 'mFilterView'");
    target.mStickerView = Utils.findRequiredView(source, R.id.item_sticker, "field 'mStickerView'");
    target.mTextView = Utils.findRequiredView(source, R.id.item_text, "field 'mTextView'");
    target.mMusicView = Utils.findRequiredView(source, R.id.item_music, "field 'mMusicView'");
    target.mPainterView = Utils.findRequiredView(source, R.id.item_graffiti, "field 'mPainterView'");
    target.mCropView = Utils.findRequiredView(source, R.id.item_crop, "field 'mCropView'");
    target.mTopLayout = Utils.findRequiredView(source, R.id.layout_top, "field 'mTopLayout'");
    target.mBottomLayout = Utils.findRequiredView(source, R.id.layout_bottom_bar, "field 'mBottomLayout'");
    target.mSharePopupStub = Utils.findRequiredViewAsType(source, R.id.share_popup_stub, "field 'mSharePopupStub'", ViewStub.class);
    target.mArtFilterView = Utils.findRequiredView(source, R.id.item_art_filter, "field 'mArtFilterView'");
  }

  /**
   * Marked CallSuper because a subclass binding that skips this call would leave every base field
   * still referencing its view.
   */
  @Override
  @CallSuper
  public void unbind() {
    BaseEditScreen target = this.target;
    // A second unbind fails loudly here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any code on the screen that still reads these fields gets null, so it must not
    // touch them once the binding is undone.
    target.mPager = null;
    target.mEditLayout = null;
    target.mContentLayout = null;
    target.mEditLayer = null;
    target.mBackView = null;
    target.mDeleteView = null;
    target.mShareView = null;
    target.mFilterView = null;
    target.mStickerView = null;
    target.mTextView = null;
    target.mMusicView = null;
    target.mPainterView = null;
    target.mCropView = null;
    target.mTopLayout = null;
    target.mBottomLayout = null;
    target.mSharePopupStub = null;
    target.mArtFilterView = null;
  }
}
