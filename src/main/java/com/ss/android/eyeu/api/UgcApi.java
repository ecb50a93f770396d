/*
 * Declares the Retrofit calls for the social side of the app, obtained from ApiFactory.getUgcApi.
 * Reads pass their inputs as @Query parameters, while state changes such as follows, likes,
 * publishing and deletion are @FormUrlEncoded POSTs with @Field values. The counter report instead
 * sends a JsonRequestBody as the raw body. Every reply is wrapped in ResponseData.
 */
package com.ss.android.eyeu.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.Field;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.ss.android.eyeu.model.GetUserInfoResponse;
import com.ss.android.eyeu.model.ResponseData;
import com.ss.android.eyeu.model.ugc.FeedItem;
import com.ss.android.eyeu.model.ugc.FeedItemResult;
import com.ss.android.eyeu.model.ugc.FeedResult;
import com.ss.android.eyeu.model.ugc.GetAuthKey;
import com.ss.android.eyeu.model.ugc.MsgCount;
import com.ss.android.eyeu.model.ugc.MsgList;
import com.ss.android.eyeu.model.ugc.UserList;
import com.ss.android.eyeu.model.ugc.UserResult;

public interface UgcApi {

    @GET("/eyeu/test/clear/")
    Call<ResponseData<Object>> clearHistory();

    @GET("/eyeu/user/home/")
    Call<ResponseData<UserResult>> userHome(@Query("user_id") long userId);

    @FormUrlEncoded
    @POST("/eyeu/relation/action/unfollow/")
    Call<ResponseData<Object>> unfollow(@Field("to_user_id") long userId);

    @FormUrlEncoded
    @POST("/eyeu/relation/action/follow/")
    Call<ResponseData<Object>> follow(@Field("to_user_id") long userId, @Field("source") int source);

    /**
     * Unlike FeedApi's call to the same path, this sends no user_id or max_cursor and passes the
     * cursor as a long.
     */
    @GET("/eyeu/feed/discovery/")
    Call<ResponseData<FeedResult>> loadDiscoveryList(@Query("min_cursor") long minCursor, @Query("refresh_type") int refreshType);

    @GET("/eyeu/feed/follow/")
    Call<ResponseData<FeedResult>> loadFollowList(@Query("min_cursor") long minCursor, @Query("count") int count, @Query("refresh_type") int refreshType);

    /**
     * Sends both max_cursor and min_cursor together with the profile whose posts are read.
     */
    @GET("/eyeu/feed/self/")
    Call<ResponseData<FeedResult>> getSelfFeed(@Query("max_cursor") long max_cursor, @Query("min_cursor") long min_cursor, @Query("refresh_type") int refreshType, @Query("profile_user_id") long profile_user_id);

    /**
     * Image and video details share the dongtai_id query and the FeedItemResult reply type,
     * differing only in path.
     */
    @GET("/eyeu/detail/post/")
    Call<ResponseData<FeedItemResult>> loadImageDetail(@Query("dongtai_id") long dongtaiId);

    @GET("/eyeu/detail/video/")
    Call<ResponseData<FeedItemResult>> loadVideoDetail(@Query("dongtai_id") long dongtaiId);

    @GET("/eyeu/video/auth_key/")
    Call<ResponseData<GetAuthKey>> getAuthKey();

    @FormUrlEncoded
    @POST("/eyeu/dongtai/action/like/")
    Call<ResponseData<Object>> like(@Field("dongtai_id") long dongtaiId);

    @FormUrlEncoded
    @POST("/eyeu/dongtai/action/cancellike/")
    Call<ResponseData<Object>> unlike(@Field("dongtai_id") long dongtaiId);

    /**
     * image_uris travels as one string field, not as a repeated field like EyeuApi's image_list.
     */
    @FormUrlEncoded
    @POST("/eyeu/publish/post/")
    Call<ResponseData<FeedItem>> postImage(@Field("content") String content, @Field("image_uris") String imageUris);

    @FormUrlEncoded
    @POST("/eyeu/publish/video/")
    Call<ResponseData<FeedItem>> postVideo(@Field("title") String title, @Field("cover_image_uri") String cover, @Field("video_id") String videoId, @Field("video_type") int video_type);

    /**
     * The item's type goes as a string field next to its id.
     */
    @FormUrlEncoded
    @POST("/eyeu/dongtai/delete/")
    Call<ResponseData<Object>> deleteFeedItem(@Field("dongtai_id") long dongtaiId, @Field("dongtai_type") final String dongtai_type);

    /**
     * cursor pages through the given user's fans; getFollowing below pages the same way.
     */
    @GET("/eyeu/relation/list/fans/")
    Call<ResponseData<UserList>> getFans(@Query("user_id") long userId, @Query("cursor") long cursor);

    @GET("/eyeu/relation/list/following/")
    Call<ResponseData<UserList>> getFollowing(@Query("user_id") long userId, @Query("cursor") long cursor);

    @GET("/eyeu/msg/count/")
    Call<ResponseData<MsgCount>> getMsgCount();

    /**
     * tab picks which message list is read, while cursor and count page through it.
     */
    @GET("/eyeu/msg/list/")
    Call<ResponseData<MsgList>> getMsgList(@Query("tab") String tab, @Query("cursor") long cursor, @Query("count") int count);

    /**
     * This path and logout below sit outside the /eyeu/ prefix but use the same host.
     */
    @GET("/2/user/info/")
    Call<ResponseData<GetUserInfoResponse>> getUserInfo();

    /**
     * Sends a third-party platform token pair to log in; expires_in is a string field while
     * platform_app_id is an int.
     */
    @FormUrlEncoded
    @POST("/passport/auth/login/")
    Call<ResponseData<GetUserInfoResponse>> ssoCallback(@Field("platform") String platform, @Field("platform_app_id") int platform_app_id, @Field("access_token") String access_token, @Field("access_token_secret") String access_token_secret, @Field("expires_in") String expires_in);

    /**
     * Uses the raw ResponseData type, so the reply's data carries no type parameter.
     */
    @GET("/2/user/logout/")
    Call<ResponseData> logout();

    @POST("/eyeu/counter/action/incr/")
    Call<ResponseData<Object>> reportFeedRecords(@Body JsonRequestBody requestBody);
}
