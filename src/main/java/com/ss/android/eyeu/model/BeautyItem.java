/*
 * Carries beauty-effect settings (a path plus smooth and whiten levels) and passes them between
 * Android components as a Parcelable.
 */
package com.ss.android.eyeu.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BeautyItem implements Parcelable {
    public String path;
    public int smooth;
    /**
     * Starts at -1 while smooth starts at 0; the parcel constructor overwrites both with whatever
     * was written.
     */
    public int whiten = -1;

    public BeautyItem() {
    }

    /**
     * Reads path, smooth, whiten in the same order writeToParcel writes them; reordering either
     * side shifts every field.
     */
    protected BeautyItem(Parcel in) {
        path = in.readString();
        smooth = in.readInt();
        whiten = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(smooth);
        dest.writeInt(whiten);
    }

    public static final Creator<BeautyItem> CREATOR = new Creator<BeautyItem>() {
        @Override
        public BeautyItem createFromParcel(Parcel in) {
            return new BeautyItem(in);
        }

        @Override
        public BeautyItem[] newArray(int size) {
            return new BeautyItem[size];
        }
    };
}
