/*
 * Chooses for each load whether a drawable fades in. Results from the memory cache appear at once,
 * and all other sources share one cross-fade transition.
 */
package com.ss.android.eyeu.image;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.NoTransition;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

public class CrossFadeTransitionFactory implements TransitionFactory<Drawable> {
  private CrossFadeTransition crossFadeTransition;

  @Override
  public Transition<Drawable> build(DataSource dataSource, boolean isFirstResource) {
    return dataSource == DataSource.MEMORY_CACHE ? NoTransition.get() : getCrossFadeTransition();
  }

  private Transition<Drawable> getCrossFadeTransition() {
    // Built on the first load that does not come from the memory cache, then reused. Sharing it
    // works because the transition holds no fields.
    if (crossFadeTransition == null) {
      crossFadeTransition = new CrossFadeTransition();
    }
    return crossFadeTransition;
  }
}
