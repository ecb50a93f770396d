/*
 * The model holds one sticker's type, content and transform as plain values, and init can refill
 * an existing object. stickerState is a public slot for a StickerBounds; this class never sets it.
 */
package com.ss.android.eyeu.edit.medialib.illustrator.stickers;

import android.graphics.PointF;

/**
 * Snapshot of a sticker's edit state, as AbsSticker.getEditInfo fills it: position relative to the
 * view centre, scale, rotation and, in the alpha slot, the base diagonal.
 */
public class StickerModel {
    private AbsSticker.StickersType type;
    private StickerInfo info;
    /**
     * The field is final. init copies x and y into it, so later changes to the caller's point do
     * not reach the model. getPosition returns this same instance, so edits to it do change the
     * model.
     */
    private final PointF position = new PointF();
    private float scale;
    private float rotation;
    private float alpha;

    /**
     * Neither the constructor nor init sets it, so it stays null until a caller assigns it.
     */
    public StickerBounds stickerState;

    public StickerModel(AbsSticker.StickersType type, StickerInfo info, PointF position, float scale,
            float rotation, float alpha) {
        // The constructor and init share one path, so a new model and a reused one are filled the
        // same way.
        init(type, info, position, scale, rotation, alpha);
    }

    public void init(AbsSticker.StickersType type, StickerInfo info, PointF position, float scale,
            float rotation, float alpha) {
        this.type = type;
        this.info = info;
        this.position.set(position);
        this.scale = scale;
        this.rotation = rotation;
        this.alpha = alpha;
    }

    public AbsSticker.StickersType getType() {
        return type;
    }

    public StickerInfo getInfo() {
        return info;
    }

    public PointF getPosition() {
        return position;
    }

    public float getScale() {
        return scale;
    }

    public float getRotation() {
        return rotation;
    }

    public float getAlpha() {
        return alpha;
    }
}
