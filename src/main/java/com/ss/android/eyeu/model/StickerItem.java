/*
 * Writes path as the only value in the parcel and reads it back through the same constructor, and
 * CREATOR builds items and arrays for the platform.
 */
package com.ss.android.eyeu.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sticker part of an effect, carried as a Parcelable; path names the sticker resource.
 */
public class StickerItem implements Parcelable {
    public String path;

    public StickerItem() {
    }

    protected StickerItem(Parcel in) {
        // The read order must match writeToParcel; readString also returns a null that was
        // written.
        path = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<StickerItem> CREATOR = new Creator<StickerItem>() {
        @Override
        public StickerItem createFromParcel(Parcel in) {
            return new StickerItem(in);
        }

        @Override
        public StickerItem[] newArray(int size) {
            return new StickerItem[size];
        }
    };
}
