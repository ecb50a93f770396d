/*
 * Holds a package name and version code that can be written to and rebuilt from a Parcel and
 * compared by value. The Parcel constructor reads the fields in the same order writeToParcel
 * writes them, and equals and hashCode both depend on exactly these two fields.
 */
package com.bytedance.frameworks.plugin.dependency;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseAttribute implements Parcelable {
    public String mPackageName;
    public int mVersionCode;

    /**
     * The read order must match writeToParcel, string first and then int; changing either side
     * alone would misread the stream.
     */
    protected BaseAttribute(Parcel in) {
        mPackageName = in.readString();
        mVersionCode = in.readInt();
    }

    public BaseAttribute() {
    }

    public BaseAttribute(String packageName, int versionCode) {
        mPackageName = packageName;
        mVersionCode = versionCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPackageName);
        dest.writeInt(mVersionCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseAttribute> CREATOR = new Creator<BaseAttribute>() {
        @Override
        public BaseAttribute createFromParcel(Parcel in) {
            return new BaseAttribute(in);
        }

        @Override
        public BaseAttribute[] newArray(int size) {
            return new BaseAttribute[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        boolean result = this == obj;
        if (!result) {
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            BaseAttribute that = (BaseAttribute) obj;
            // Version codes are compared first; package names then match by equals, with two nulls
            // counting as equal.
            if (this.mVersionCode != that.mVersionCode) {
                return false;
            } else if (mPackageName != null) {
                return mPackageName.equals(that.mPackageName);
            } else {
                return that.mPackageName == null;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Example: a null name with version 3 hashes to 31 * 0 + 3 = 3.
        int result =  mPackageName != null ? mPackageName.hashCode() : 0;
        result = 31 * result + mVersionCode;
        return result;
    }
}
