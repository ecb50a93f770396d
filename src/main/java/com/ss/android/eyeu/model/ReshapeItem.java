/*
 * Carries face-reshape strengths, one int per adjustment, and passes them between Android
 * components as a Parcelable; all five default to 0.
 */
package com.ss.android.eyeu.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReshapeItem implements Parcelable {
    /**
     * 瘦脸程度
     */
    public int face;

    /**
     * 大眼程度
     */
    public int eye;

    /**
     * 开眼角程度
     */
    public int eyeCorner;

    /**
     * 瘦鼻程度
     */
    public int noseW;

    /**
     * 长鼻程度
     */
    public int noseH;

    public ReshapeItem() {
    }

    /**
     * Reads face, eye, eyeCorner, noseW, noseH in the exact order writeToParcel writes them; a new
     * field must be added at the same position on both sides or every later value shifts.
     */
    protected ReshapeItem(Parcel in) {
        face = in.readInt();
        eye = in.readInt();
        eyeCorner = in.readInt();
        noseW = in.readInt();
        noseH = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(face);
        dest.writeInt(eye);
        dest.writeInt(eyeCorner);
        dest.writeInt(noseW);
        dest.writeInt(noseH);
    }

    public static final Creator<ReshapeItem> CREATOR = new Creator<ReshapeItem>() {
        @Override
        public ReshapeItem createFromParcel(Parcel in) {
            return new ReshapeItem(in);
        }

        @Override
        public ReshapeItem[] newArray(int size) {
            return new ReshapeItem[size];
        }
    };
}
