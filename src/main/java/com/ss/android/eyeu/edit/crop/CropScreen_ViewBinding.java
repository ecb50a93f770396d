/*
 * Binds CropScreen's view fields to views found by id under a layout root, and clears them again
 * on unbind. The constructor looks up each view with Butter Knife's Utils; a missing id or a view
 * of the wrong type fails there, naming the field in the message. unbind nulls the same fields and
 * forgets the target, so each binding can be unbound once; a second call throws.
 */
package com.ss.android.eyeu.edit.crop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.crop.view.GestureCropImageView;
import com.ss.android.eyeu.edit.crop.view.HorizontalProgressWheelView;

public class CropScreen_ViewBinding implements Unbinder {
  /**
   * Holds the screen whose fields are set; null after unbind, which marks the binding as cleared.
   */
  private CropScreen target;

  @UiThread
  public CropScreen_ViewBinding(CropScreen target, View source) {
    this.target = target;

    // findRequiredViewAsType both finds and casts, so a layout whose crop_view is not a
    // GestureCropImageView fails here at bind time rather than later when the field is used. The
    // quoted string is used only in the error message.
    target.mGestureCropImageView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'mGestureCropImageView'", GestureCropImageView.class);
    target.mAspectView = Utils.findRequiredView(source, R.id.iv_aspect, "field 'mAspectView'");
    target.mRotateView = Utils.findRequiredView(source, R.id.iv_rotate, "field 'mRotateView'");
    target.mCloseView = Utils.findRequiredView(source, R.id.iv_close, "field 'mCloseView'");
    target.mApplyView = Utils.findRequiredView(source, R.id.iv_apply, "field 'mApplyView'");
    // Each aspect option (free, 1:1, 3:4, 4:3, 9:16, 16:9) binds three views: the clickable item,
    // its text label and the CropSizeView outline drawn inside it. Ids follow the same item_, tv_
    // and crop_ pattern, so adding an option means three new ids and three new fields.
    target.mFreeView = Utils.findRequiredView(source, R.id.item_free, "field 'mFreeView'");
    target.mFreeTextView = Utils.findRequiredViewAsType(source, R.id.tv_free, "field 'mFreeTextView'", TextView.class);
    target.mFreeCropSizeView = Utils.findRequiredViewAsType(source, R.id.crop_free, "field 'mFreeCropSizeView'", CropSizeView.class);
    target.mOneOneView = Utils.findRequiredView(source, R.id.item_1_1, "field 'mOneOneView'");
    target.mOneOneTextView = Utils.findRequiredViewAsType(source, R.id.tv_1_1, "field 'mOneOneTextView'", TextView.class);
    target.mOneOneCropSizeView = Utils.findRequiredViewAsType(source, R.id.crop_1_1, "field 'mOneOneCropSizeView'", CropSizeView.class);
    target.mThreeFourView = Utils.findRequiredView(source, R.id.item_3_4, "field 'mThreeFourView'");
    target.mThreeFourTextView = Utils.findRequiredViewAsType(source, R.id.tv_3_4, "field 'mThreeFourTextView'", TextView.class);
    target.mThreeFourCropSizeView = Utils.findRequiredViewAsType(source, R.id.crop_3_4, "field 'mThreeFourCropSizeView'", CropSizeView.class);
    target.mFourThreeView = Utils.findRequiredView(source, R.id.item_4_3, "field 'mFourThreeView'");
    target.mFourThreeTextView = Utils.findRequiredViewAsType(source, R.id.tv_4_3, "field 'mFourThreeTextView'", TextView.class);
    target.mFourThreeCropSizeView = Utils.findRequiredViewAsType(source, R.id.crop_4_3, "field 'mFourThreeCropSizeView'", CropSizeView.class);
    target.mNineSixteenView = Utils.findRequiredView(source, R.id.item_9_16, "field 'mNineSixteenView'");
    target.mNineSixteenTextView = Utils.findRequiredViewAsType(source, R.id.tv_9_16, "field 'mNineSixteenTextView'", TextView.class);
    target.mNineSixteenCropSizeView = Utils.findRequiredViewAsType(source, R.id.crop_9_16, "field 'mNineSixteenCropSizeView'", CropSizeView.class);
    target.mSixteenNineView = Utils.findRequiredView(source, R.id.item_16_9, "field 'mSixteenNineView'");
    target.mSixteenNineTextView = Utils.findRequiredViewAsType(source, R.id.tv_16_9, "field 'mSixteenNineTextView'", TextView.class);
    target.mSixteenNineCropSizeView = Utils.findRequiredViewAsType(source, R.id.crop_16_9, "field 'mSixteenNineCropSizeView'", CropSizeView.class);
    // The rotation wheel is bound by its concrete type, so CropScreen can call its wheel-specific
    // methods without a cast.
    target.mWheelView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'mWheelView'", HorizontalProgressWheelView.class);
    // The remaining containers are bound as plain Views, except mCropLayout, which must be a
    // ViewGroup so children can be added to it.
    target.mAspectLayout = Utils.findRequiredView(source, R.id.layout_aspect, "field 'mAspectLayout'");
    target.mResetView = Utils.findRequiredView(source, R.id.tv_reset, "field 'mResetView'");
    target.mBottomLayout = Utils.findRequiredView(source, R.id.layout_bottom, "field 'mBottomLayout'");
    target.mCropLayout = Utils.findRequiredViewAsType(source, R.id.crop_layout, "field 'mCropLayout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target into a local lets the field be cleared before the fields are nulled, so any
    // later unbind call reaches the null check and throws.
    CropScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the view hierarchy be released while the CropScreen lives on;
    // CropScreen code that touches these fields after unbinding sees null. The fields set to null
    // here match the ones the constructor sets, and a new binding field needs a line in both
    // places.
    target.mGestureCropImageView = null;
    target.mAspectView = null;
    target.mRotateView = null;
    target.mCloseView = null;
    target.mApplyView = null;
    target.mFreeView = null;
    target.mFreeTextView = null;
    target.mFreeCropSizeView = null;
    target.mOneOneView = null;
    target.mOneOneTextView = null;
    target.mOneOneCropSizeView = null;
    target.mThreeFourView = null;
    target.mThreeFourTextView = null;
    target.mThreeFourCropSizeView = null;
    target.mFourThreeView = null;
    target.mFourThreeTextView = null;
    target.mFourThreeCropSizeView = null;
    target.mNineSixteenView = null;
    target.mNineSixteenTextView = null;
    target.mNineSixteenCropSizeView = null;
    target.mSixteenNineView = null;
    target.mSixteenNineTextView = null;
    target.mSixteenNineCropSizeView = null;
    target.mWheelView = null;
    target.mAspectLayout = null;
    target.mResetView = null;
    target.mBottomLayout = null;
    target.mCropLayout = null;
  }
}
