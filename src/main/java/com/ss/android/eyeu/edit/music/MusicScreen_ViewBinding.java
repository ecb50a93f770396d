/*
 * Binds MusicScreen's bottom layout, music RecyclerView, close button and apply button by id,
 * failing if any required view is missing. The RecyclerView lookup also checks the view's type.
 * unbind clears all four fields so the screen no longer references its views.
 */
package com.ss.android.eyeu.edit.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class MusicScreen_ViewBinding implements Unbinder {
  private MusicScreen target;

  @UiThread
  public MusicScreen_ViewBinding(MusicScreen target, View source) {
    this.target = target;

    target.mBottomLayout = Utils.findRequiredView(source, R.id.layout_bottom, "field 'mBottomLayout'");
    // Only the music list is type-checked; the other three fields are plain View.
    target.mMusicRv = Utils.findRequiredViewAsType(source, R.id.rv_music, "field 'mMusicRv'", RecyclerView.class);
    target.mCloseView = Utils.findRequiredView(source, R.id.iv_close, "field 'mCloseView'");
    target.mApplyView = Utils.findRequiredView(source, R.id.iv_apply, "field 'mApplyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicScreen target = this.target;
    // The target is cleared on the first unbind, so calling unbind again always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomLayout = null;
    target.mMusicRv = null;
    target.mCloseView = null;
    target.mApplyView = null;
  }
}
