/*
 * Holds one tab of the sticker pager: its display title and the stickers listed under it.
 */
package com.ss.android.eyeu.edit.sticker;

import java.util.List;

public class StickerGroup {

    public String title;
    public List<StickerItem2> items;

    public StickerGroup(String title, List<StickerItem2> items) {
        this.title = title;
        this.items = items;
    }
}
