/*
 * Connects FaceChangeCoverScreen's fields and click handlers to views found under a root view, and
 * undoes this in unbind. The constructor assigns the two text views and installs debouncing click
 * listeners on the back button and the cover, which call onToolBarClick and onCoverClick.
 */
package com.ss.android.eyeu.faceChange.cover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class FaceChangeCoverScreen_ViewBinding implements Unbinder {
  private FaceChangeCoverScreen target;

  private View viewToolbarBack;

  private View viewCover;

  @UiThread
  public FaceChangeCoverScreen_ViewBinding(final FaceChangeCoverScreen target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or, for the typed lookups, if the view has another
    // type; the description string names the field or method in that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.bar_title, "field 'mTitle'", TextView.class);
    target.mFaceChangeButton = Utils.findRequiredViewAsType(source, R.id.face_change, "field 'mFaceChangeButton'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onToolBarClick'");
    viewToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToolBarClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cover, "method 'onCoverClick'");
    viewCover = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCoverClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceChangeCoverScreen target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mFaceChangeButton = null;

    // The listeners are removed so that the views no longer call into the screen after unbinding.
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewCover.setOnClickListener(null);
    viewCover = null;
  }
}
