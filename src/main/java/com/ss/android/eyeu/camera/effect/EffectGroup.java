/*
 * Pairs a Scene with its list of effect configs, storing the given list reference as-is.
 */
package com.ss.android.eyeu.camera.effect;

import com.ss.android.eyeu.camera.Scene;

import java.util.List;

public class EffectGroup {
    public Scene scene;
    public List<EffectConfig> effects;

    public EffectGroup(Scene scene, List<EffectConfig> effects) {
        this.scene = scene;
        this.effects = effects;
    }
}
