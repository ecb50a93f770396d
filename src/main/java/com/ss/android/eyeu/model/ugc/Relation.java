/*
 * Serializable follow relation mapped from snake_case JSON keys by Gson: two flags and two counts
 * stored as ints.
 */
package com.ss.android.eyeu.model.ugc;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Relation implements Serializable {
    @SerializedName("is_following")
    public int isFollowing;

    @SerializedName("following_count")
    public int followingCount;

    @SerializedName("is_followed")
    public int isFollowed;

    @SerializedName("fans_count")
    public int fansCount;

    /**
     * Any positive flag reads as true, whereas User.isFollowing accepts only exactly 1.
     */
    public boolean isFollowing() {
        return isFollowing > 0;
    }

    public boolean isFollowed() {
        return isFollowed > 0;
    }
}
