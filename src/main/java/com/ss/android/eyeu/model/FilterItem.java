/*
 * Carries a filter choice (name, scene and intensity) and passes it between Android components as
 * a Parcelable.
 */
package com.ss.android.eyeu.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterItem implements Parcelable {
    public String name;
    public String scene;
    /**
     * Package-private, so only this package reaches it directly; starts at -1 and is carried
     * through the parcel round trip.
     */
    int intensity = -1;

    public FilterItem() {
    }

    /**
     * Reads name, scene, intensity in the exact order writeToParcel writes them.
     */
    protected FilterItem(Parcel in) {
        name = in.readString();
        scene = in.readString();
        intensity = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(scene);
        dest.writeInt(intensity);
    }

    public static final Creator<FilterItem> CREATOR = new Creator<FilterItem>() {
        @Override
        public FilterItem createFromParcel(Parcel in) {
            return new FilterItem(in);
        }

        @Override
        public FilterItem[] newArray(int size) {
            return new FilterItem[size];
        }
    };
}
