/*
 * Gson wrapper that reads a single feed post from the JSON key "dongtai".
 */
package com.ss.android.eyeu.model.ugc;

import com.google.gson.annotations.SerializedName;

public class FeedItemResult {

    @SerializedName("dongtai")
    public FeedDetailItem detailItem;

}
