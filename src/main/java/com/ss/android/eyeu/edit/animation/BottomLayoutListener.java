package com.ss.android.eyeu.edit.animation;

/**
 * AnimationCallback with empty steps, so a listener overrides only the ones it needs.
 */
public abstract class BottomLayoutListener implements AnimationCallback {
    /**
     * Abstract although no method is, so it can only be used through a subclass.
     */
    @Override
    public void onShowStart() {
    }

    @Override
    public void onShowEnd() {
    }

    @Override
    public void onShowComplete() {
    }

    @Override
    public void onHideStart() {
    }

    @Override
    public void onHideEnd() {
    }

    @Override
    public void onHideComplete() {
    }
}
