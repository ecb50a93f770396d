/*
 * Adapts an EffectManager to the BeautyManager.BeautyListener interface, keeping a reference to
 * the manager it wraps.
 */
package com.ss.android.eyeu.camera.effect;

final class BeautyListenerAdapter implements BeautyManager.BeautyListener
{
    private final EffectManager manager;

    BeautyListenerAdapter(EffectManager effect)
    {
        this.manager = effect;
    }
}
