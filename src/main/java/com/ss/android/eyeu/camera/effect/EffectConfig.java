/*
 * Mutable description of one effect; string fields default to empty rather than null, and the
 * four-argument constructor leaves description and threshold at their defaults.
 */
package com.ss.android.eyeu.camera.effect;

import com.ss.android.eyeu.camera.Scene;

public class EffectConfig {
    public String name = "";

    public Object data;

    public String path = "";

    public String description = "";

    public Scene scene;

    public float threshold = 0.48f;

    public EffectConfig() {
    }

    public EffectConfig(String name, Object data, String path, Scene scene) {
        this.name = name;
        this.data = data;
        this.path = path;
        this.scene = scene;
    }
}
