/*
 * Fades a newly loaded drawable in over a transparent layer for 300 ms.
 */
package com.ss.android.eyeu.image;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.bumptech.glide.request.transition.Transition;

public class CrossFadeTransition implements Transition<Drawable> {
  @Override
  public boolean transition(Drawable current, Transition.ViewAdapter adapter) {
    Drawable previous = new ColorDrawable(Color.TRANSPARENT);
    TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{previous, current});
    // With cross-fade off, the transparent first layer stays fully drawn while the second layer
    // fades in from zero alpha. The visible effect is a plain fade-in of the new drawable.
    transitionDrawable.setCrossFadeEnabled(false);
    transitionDrawable.startTransition(300);
    adapter.setDrawable(transitionDrawable);
    return true;
  }
}
