/*
 * Bundles up to four optional effect parts (sticker, filter, beauty, reshape) into one Parcelable.
 * Each part is written and read as a nested Parcelable in a fixed order, so any of them can be
 * null across the trip. isSticker reports whether the sticker part points at a non-empty path.
 */
package com.ss.android.eyeu.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class EffectItem implements Parcelable {
    public StickerItem sticker;
    public FilterItem filter;
    public BeautyItem beauty;
    public ReshapeItem reshape;

    public EffectItem() {
    }

    protected EffectItem(Parcel in) {
        // Order must match writeToParcel; each part's own class loader is passed so its CREATOR
        // can be found, and a part written as null reads back as null.
        sticker = in.readParcelable(StickerItem.class.getClassLoader());
        filter = in.readParcelable(FilterItem.class.getClassLoader());
        beauty = in.readParcelable(BeautyItem.class.getClassLoader());
        reshape = in.readParcelable(ReshapeItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.sticker, flags);
        dest.writeParcelable(this.filter, flags);
        dest.writeParcelable(this.beauty, flags);
        dest.writeParcelable(this.reshape, flags);
    }

    public static final Creator<EffectItem> CREATOR = new Creator<EffectItem>() {
        @Override
        public EffectItem createFromParcel(Parcel in) {
            return new EffectItem(in);
        }

        @Override
        public EffectItem[] newArray(int size) {
            return new EffectItem[size];
        }
    };

    public boolean isSticker() {
        // True only when a sticker exists and its path is non-null and non-empty; a sticker with
        // an empty path counts as no sticker.
        return sticker != null && !TextUtils.isEmpty(sticker.path);
    }
}
