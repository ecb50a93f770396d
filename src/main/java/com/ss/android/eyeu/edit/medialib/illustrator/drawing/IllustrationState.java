/*
 * Snapshot of an illustration, with stroke, image and text items in separate lists and optional
 * thumbnail and background bitmaps.
 */
package com.ss.android.eyeu.edit.medialib.illustrator.drawing;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class IllustrationState {

    public List<DrawItem> paths = new ArrayList<>();
    public List<ImageItem> images = new ArrayList<>();
    public List<DrawItem> texts = new ArrayList<>();

    public Bitmap thumbnail = null;

    public Bitmap background = null;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // clone only delegates to copy, so it never actually throws.
        return copy();
    }

    // Shallow copy of the item lists; bitmaps are not carried over
    public IllustrationState copy() {
        // Items stay shared, so editing one item changes it in every copy.
        IllustrationState ret = new IllustrationState();
        ret.paths.addAll(paths);
        ret.images.addAll(images);
        ret.texts.addAll(texts);
        return ret;
    }
}
