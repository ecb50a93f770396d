/*
 * Gives, through the host that ApiFactory.getSNSApi binds, a target for uploading a new video and,
 * given a video_id, the address to play a stored one; both replies come wrapped in ResponseData.
 */
package com.ss.android.eyeu.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.ss.android.eyeu.model.GetVideoPlayResponse;
import com.ss.android.eyeu.model.GetVideoUploadUrlResponse;
import com.ss.android.eyeu.model.ResponseData;

/**
 * Video upload and playback URL endpoints.
 */
public interface SNSApi {
    @GET("/im/video/get_upload_url/")
    Call<ResponseData<GetVideoUploadUrlResponse>> getUploadVideoUrl();

    @GET("/im/video/get_play_url/")
    Call<ResponseData<GetVideoPlayResponse>> getVideoPlayUrl(@Query("video_id") String video_id);
}
