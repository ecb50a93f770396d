/*
 * Connects FaceChangeScreen's fields and click methods to views found under the given root. The
 * constructor requires each view by id and casts it where the field type is narrower. It wires
 * save, share and back through DebouncingOnClickListener to onSaveClick, onSharedClick and
 * onBackClick. It keeps those three views so unbind can detach their listeners. unbind clears
 * target first, so a second call throws IllegalStateException.
 */
package com.ss.android.eyeu.faceChange;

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

public class FaceChangeScreen_ViewBinding implements Unbinder {
  private FaceChangeScreen target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View viewSaveButton;

  private View viewShareButton;

  private View viewBack;

  @UiThread
  public FaceChangeScreen_ViewBinding(final FaceChangeScreen target, View source) {
    this.target = target;

    View view;
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.cover_img, "field 'mCoverView'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_type, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.save_button, "field 'mSaveButton' and method 'onSaveClick'");
    target.mSaveButton = Utils.castView(view, R.id.save_button, "field 'mSaveButton'", TextView.class);
    viewSaveButton = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap on save emits one
    // save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_button, "field 'mShareButton' and method 'onSharedClick'");
    target.mShareButton = Utils.castView(view, R.id.share_button, "field 'mShareButton'", TextView.class);
    viewShareButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSharedClick();
      }
    });
    target.mSharePopupStub = Utils.findRequiredViewAsType(source, R.id.share_popup_stub, "field 'mSharePopupStub'", ViewStub.class);
    // back has no field on the screen, only the click method, so it is looked up just to attach
    // the listener.
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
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
    FaceChangeScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoverView = null;
    target.mRecyclerView = null;
    target.mSaveButton = null;
    target.mShareButton = null;
    target.mSharePopupStub = null;

    // Removing the listeners stops the views from calling into a screen whose fields are now null.
    viewSaveButton.setOnClickListener(null);
    viewSaveButton = null;
    viewShareButton.setOnClickListener(null);
    viewShareButton = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
