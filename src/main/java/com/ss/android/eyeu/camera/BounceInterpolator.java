/*
 * Maps animation progress t to a bounce curve built from four parabola pieces that share one
 * curvature, each lower than the last; t = 0 gives 0 and t = 1 gives 1.
 */
package com.ss.android.eyeu.camera;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return (t < 0.36363636363636365) ?
                (7.5625f * t * t) :
                (t < 0.7272727272727273) ?
                        (7.5625f * (t - 0.54545456f) * (t - 0.54545456f) + 0.75f) :
                        (t < 0.9090909090909091) ?
                                (7.5625f * (t - 0.8181818f) * (t - 0.8181818f) + 0.9375f) :
                                (7.5625f * (t - 0.95454544f) * (t - 0.95454544f) + 0.984375f);
    }

}
