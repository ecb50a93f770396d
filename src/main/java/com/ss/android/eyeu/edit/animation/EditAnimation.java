/*
 * Declares the operations both animation classes implement: listener registration, collapse and
 * expand, alpha-based show and fadeOut, and cancel.
 */
package com.ss.android.eyeu.edit.animation;

import android.view.View;

public interface EditAnimation {
    void addListener(AnimationUpdateListener listener);

    void removeListener(AnimationUpdateListener listener);

    void collapse(int expandLayout, AnimationCallback callback);

    void show();

    void fadeOut(AnimationCallback callback);

    void cancel();

    void expand(View view, AnimationCallback callback);
}
