/*
 * Holds state both animation classes share: the progress listener list and the cancelled flag.
 * cancel sets the flag and empties the list; subclasses reset the flag in setViews.
 */
package com.ss.android.eyeu.edit.animation;

import java.util.ArrayList;
import java.util.List;

public abstract class EditAnimationBase implements EditAnimation {
    protected boolean cancelled;

    protected List<AnimationUpdateListener> listeners;

    public EditAnimationBase() {
        this.listeners = new ArrayList<>();
        this.cancelled = false;
    }

    @Override
    public void addListener(AnimationUpdateListener listener) {
        // Duplicates are kept, so a listener added twice is notified twice. remove takes out one
        // occurrence.
        this.listeners.add(listener);
    }

    @Override
    public void removeListener(AnimationUpdateListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public void cancel() {
        this.cancelled = true;
        this.listeners.clear();
    }
}
