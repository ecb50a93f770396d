package com.ss.android.eyeu.edit.medialib.illustrator.stickers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layer frame that makes its stickers through createSticker; each sticker fills the layout and
 * draws itself where it was placed.
 */
public abstract class StickerContainerLayout extends LayerFrameLayout {

    public StickerContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract AbsSticker createSticker(AbsSticker.StickersType type, StickerInfo info);

    /**
     * Adds the new sticker on top and selects it. Returns null, adding nothing, when createSticker
     * makes none.
     */
    public AbsSticker addSticker(AbsSticker.StickersType type, StickerInfo info) {
        AbsSticker sticker = createSticker(type, info);
        if (sticker != null) {
            // MATCH_PARENT gives every sticker the whole layout to draw and take touches in.
            addView(sticker, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // No touch chose this sticker, so the selection is set here. It stays below any newer
            // views until brought to front.
            selectedChild = sticker;
        }
        return sticker;
    }

    public void bringSelectedChildToFront() {
        // The selected view may have been removed since. The index check skips a view that is no
        // longer a child.
        if (selectedChild != null && indexOfChild(selectedChild) >= 0) {
            bringChildToFront(selectedChild);
        }
    }

    public View getSelectedChild() {
        return selectedChild;
    }
}
