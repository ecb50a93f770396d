/*
 * Bundles the current beauty, face-shape, sticker and effect settings for one camera session.
 * Constructing it also registers an adapter on the shared BeautyManager, and passing a null
 * listener later clears that registration. The static helpers read the global beauty choice and
 * create a blank EffectConfig.
 */
package com.ss.android.eyeu.camera.effect;

public class EffectManager {
    public Sticker sticker;

    public BeautyParam beauty;
    public ShapeParams faceParams;
    public EffectConfig effect;
    private BeautyManager beautyManager;

    EffectListener listener;

    public interface EffectListener {

    }


    /**
     * The BeautyManager holds only one listener, so creating a second EffectManager replaces the
     * first one's adapter.
     */
    public EffectManager(BeautyParam beauty, ShapeParams shapes, Sticker
            sticker, EffectConfig effect) {
        this.beauty = beauty;
        this.faceParams = shapes;
        this.sticker = sticker;
        this.effect = effect;
        beautyManager = BeautyManager.getInstance();
        beautyManager.setBeauty(new BeautyListenerAdapter(this));
    }

    public void setSticker(Sticker sticker) {
        this.sticker = sticker;
    }

    public static BeautyParam getCurrentBeauty() {
        return BeautyManager.getInstance().getBeauty();
    }

    public static EffectConfig createEffect() {
        return new EffectConfig();
    }

    /**
     * Only a null listener touches BeautyManager; a non-null one is just stored.
     */
    public void setListener(EffectListener listener) {
        this.listener = listener;
        if (this.listener == null) {
            beautyManager.setBeauty(null);
        }

    }
}
