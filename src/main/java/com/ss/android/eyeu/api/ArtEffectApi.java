package com.ss.android.eyeu.api;

import com.bytedance.retrofit2.b.c;
import com.bytedance.retrofit2.b.f;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.Streaming;
import com.ss.android.eyeu.edit.artfilter.model.ArtFilterStyle;
import com.ss.android.eyeu.model.FaceChangeStyle;

public interface ArtEffectApi {
    @GET(value = "/style/v2")
    Call<ArtFilterStyle> getArtFilterTypes();

    @GET(value = "/face_style")
    Call<FaceChangeStyle> getFaceChangeStyles();

    /**
     * Same path as changeFaceFromFile, with an extra md5 query parameter.
     */
    @POST(value = "/face_swap")
    @Streaming
    Call<f> changeFaceFromMd5(@Query(value = "style") String style, @Query(value = "md5") String md5, @Body c file);

    @POST(value = "/face_swap")
    @Streaming
    Call<f> changeFaceFromFile(@Query(value = "style") String style, @Body c file);

    /**
     * Same path as artFilterFromMd5, without the md5 parameter.
     */
    @POST(value = "/prisma")
    @Streaming
    Call<f> artFilterFromFile(@Query(value = "style") String style, @Body c file);

    @POST(value = "/prisma")
    @Streaming
    Call<f> artFilterFromMd5(@Query(value = "style") String style, @Query(value = "md5") String md5, @Body c file);

}
