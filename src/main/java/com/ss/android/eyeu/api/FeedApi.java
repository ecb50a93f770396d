/*
 * Declares one Retrofit call that loads the discovery feed with string cursors, a user_id and a
 * refresh type; UgcApi declares the same path with a long cursor and no user_id.
 */
package com.ss.android.eyeu.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.ss.android.eyeu.model.ResponseData;
import com.ss.android.eyeu.model.ugc.FeedResult;

public interface FeedApi {
    @GET("/eyeu/feed/discovery/")
    Call<ResponseData<FeedResult>> loadDiscoveryList(@Query("user_id") final String user_id, @Query("max_cursor") final String maxCursor, @Query("min_cursor") final String minCursor, @Query("refresh_type") int refreshType);
}
