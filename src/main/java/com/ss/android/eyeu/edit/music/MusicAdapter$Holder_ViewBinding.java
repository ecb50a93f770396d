/*
 * Binds a music list row holder's album image and album name views by id, failing if a required
 * view is missing or of the wrong type. It later clears those fields so the holder stops
 * referencing the views.
 */
package com.ss.android.eyeu.edit.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ss.android.eyeu.R;

public class MusicAdapter$Holder_ViewBinding implements Unbinder {
  private MusicAdapter.Holder target;

  @UiThread
  public MusicAdapter$Holder_ViewBinding(MusicAdapter.Holder target, View source) {
    this.target = target;

    target.albumImage = Utils.findRequiredViewAsType(source, R.id.iv_album, "field 'albumImage'", ImageView.class);
    target.albumName = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'albumName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicAdapter.Holder target = this.target;
    // The target is cleared on the first unbind, so a second call always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumImage = null;
    target.albumName = null;
  }
}
