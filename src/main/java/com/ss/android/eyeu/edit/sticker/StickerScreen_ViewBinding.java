/*
 * Binds the six views that StickerScreen marks with BindView, looking each one up by id in the
 * given root, and unbind clears them again. A required id that is missing or of the wrong type
 * makes binding throw. unbind may run only once.
 */
package com.ss.android.eyeu.edit.sticker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.medialib.illustrator.view.StickersFrameLayout;
import com.ss.android.eyeu.view.PagerSlidingTabStrip;

public class StickerScreen_ViewBinding implements Unbinder {
  private StickerScreen target;

  @UiThread
  public StickerScreen_ViewBinding(StickerScreen target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent from source, and the description string names the
    // field in that error.
    target.mBottomLayout = Utils.findRequiredView(source, R.id.layout_bottom, "field 'mBottomLayout'");
    target.mStrip = Utils.findRequiredViewAsType(source, R.id.strip, "field 'mStrip'", PagerSlidingTabStrip.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mPager'", ViewPager.class);
    target.mCloseView = Utils.findRequiredView(source, R.id.iv_close, "field 'mCloseView'");
    target.mApplyView = Utils.findRequiredView(source, R.id.iv_apply, "field 'mApplyView'");
    target.mStickersLayout = Utils.findRequiredViewAsType(source, R.id.layout_sticker, "field 'mStickersLayout'", StickersFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StickerScreen target = this.target;
    // A second unbind throws here. The target reference is dropped first, so the fields below are
    // cleared just once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomLayout = null;
    target.mStrip = null;
    target.mPager = null;
    target.mCloseView = null;
    target.mApplyView = null;
    target.mStickersLayout = null;
  }
}
