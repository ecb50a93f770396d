/*
 * One page of feed posts from Gson, with a cursor for the next request and a flag that says
 * whether more pages follow.
 */
package com.ss.android.eyeu.model.ugc;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedResult {
    @SerializedName("min_cursor")
    public long minCursor;

    @SerializedName("has_more")
    public int hasMore;

    @SerializedName("dongtai_list")
    public List<FeedDetailItem> feedList;

    /**
     * Only a value of exactly 1 means more pages. Any other number, such as 2, reads as none.
     */
    public boolean hasMore() {
        return hasMore == 1;
    }
}
