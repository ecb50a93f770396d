/*
 * Describes a captured picture: original and shot sizes, rotation, camera facing and the raw
 * bytes, and can be sent as a Parcelable. The constructor takes only the four sizes; the bytes are
 * attached afterwards through setData. isIllegal therefore reports a picture as illegal until data
 * has been set.
 */
package com.ss.android.eyeu.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PictureInfo implements Parcelable {
    public int mOrgPictureWidth;
    public int mOrgPictureHeight;

    public int mShootPictureWidth;
    public int mShootPictureHeight;

    public int mRotation;
    public boolean mIsFrontCamer;
    /**
     * Raw picture bytes; null until setData is called or a parcel supplies them.
     */
    public byte[] mData;

    public PictureInfo(int orgPictureWidth, int orgPictureHeight, int shootPictureWidth, int shootPictureHeight) {
        mOrgPictureWidth = orgPictureWidth;
        mOrgPictureHeight = orgPictureHeight;
        mShootPictureWidth = shootPictureWidth;
        mShootPictureHeight = shootPictureHeight;
    }

    /**
     * Read order must mirror writeToParcel: the four sizes in order, then the byte array.
     */
    protected PictureInfo(Parcel in) {
        mOrgPictureWidth = in.readInt();
        mOrgPictureHeight = in.readInt();
        mShootPictureWidth = in.readInt();
        mShootPictureHeight = in.readInt();
        mData = in.createByteArray();
    }

    public void setData(byte[] data) {
        // Keeps the given array reference rather than a copy, so later changes the caller makes to
        // it show through here.
        mData = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mOrgPictureWidth);
        dest.writeInt(mOrgPictureHeight);
        dest.writeInt(mShootPictureWidth);
        dest.writeInt(mShootPictureHeight);
        dest.writeByteArray(mData);
    }

    public static final Creator<PictureInfo> CREATOR = new Creator<PictureInfo>() {
        @Override
        public PictureInfo createFromParcel(Parcel in) {
            return new PictureInfo(in);
        }

        @Override
        public PictureInfo[] newArray(int size) {
            return new PictureInfo[size];
        }
    };

    public boolean isIllegal() {
        // True when any size is zero, the data is null or empty, or the shot size exceeds the
        // original in either dimension; e.g. original 1920x1080 with shot 1280x720 and some bytes
        // passes, while shot 2000x720 fails.
        return mOrgPictureWidth == 0 || mOrgPictureHeight == 0 || mShootPictureWidth == 0 || mShootPictureHeight == 0 ||
                mData == null || mData.length <= 0 || mShootPictureWidth > mOrgPictureWidth || mShootPictureHeight > mOrgPictureHeight;
    }
}
