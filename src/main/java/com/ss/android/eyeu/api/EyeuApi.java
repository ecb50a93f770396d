/*
 * Declares Retrofit calls to the host bound by ApiFactory.getEyeuApi for listing files and store
 * items and for sending feedback, each reply wrapped in ResponseData.
 */
package com.ss.android.eyeu.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Field;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.ss.android.eyeu.model.EffectStoreResponse;
import com.ss.android.eyeu.model.GetFileResponse;
import com.ss.android.eyeu.model.ResponseData;

import java.util.List;

public interface EyeuApi {
    @GET(value = "/eyeu/file/list/")
    Call<ResponseData<GetFileResponse>> getFileList(@Query(value = "region") String region, @Query(value = "type") String type, @Query(value = "debug") String debug);

    /**
     * start_offset and limit are sent as plain integer query values alongside the region and
     * category strings.
     */
    @GET(value = "/eyeu/store/list/")
    Call<ResponseData<EffectStoreResponse>> getAllCategory(@Query(value = "region") String region, @Query(value = "category") String category, @Query(value = "start_offset") int start_offset, @Query(value = "limit") int limit);

    @POST(value = "/eyeu/feedback/")
    @FormUrlEncoded
    Call<ResponseData<Void>> feedBack(@Field(value = "description") String description, @Field(value = "email") String email, @Field(value = "image_list") List<String> imageList);

}
