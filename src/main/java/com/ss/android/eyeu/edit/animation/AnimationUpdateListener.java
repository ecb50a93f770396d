/*
 * Receives per-frame progress fractions and a completion notice from the collapse animations.
 */
package com.ss.android.eyeu.edit.animation;

public interface AnimationUpdateListener {
    void onAnimationProgress(float progress);

    void onAnimationComplete();
}
