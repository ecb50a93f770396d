/*
 * Plain value holder for a beauty preset name plus its smoothing and whitening strengths.
 */
package com.ss.android.eyeu.camera.effect;

public class BeautyParam {
    public String name;
    public float smoothLevel;
    public float whitenLevel;

    public BeautyParam(String name, float sLevel, float wLevel) {
        this.name = name;
        smoothLevel = sLevel;
        whitenLevel = wLevel;
    }
}
