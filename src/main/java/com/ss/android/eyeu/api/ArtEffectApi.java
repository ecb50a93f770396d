/*
 * Declares Retrofit endpoints for art-filter and face-swap styles and image processing. Two GET
 * calls fetch the style lists. face_swap and prisma each have a pair of POST methods: one sends an
 * md5 query beside the multipart body, the other sends only the style and body. The POSTs are
 * marked @Streaming, so the TypedInput result is read from the response stream instead of being
 * buffered whole.
 */
package com.ss.android.eyeu.api;

import com.bytedance.retrofit2.mime.MultipartTypedOutput;
import com.bytedance.retrofit2.mime.TypedInput;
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

    @POST(value = "/face_swap")
    @Streaming
    Call<TypedInput> changeFaceFromMd5(@Query(value = "style") String style, @Query(value = "md5") String md5, @Body MultipartTypedOutput file);

    @POST(value = "/face_swap")
    @Streaming
    Call<TypedInput> changeFaceFromFile(@Query(value = "style") String style, @Body MultipartTypedOutput file);

    @POST(value = "/prisma")
    @Streaming
    Call<TypedInput> artFilterFromFile(@Query(value = "style") String style, @Body MultipartTypedOutput file);

    @POST(value = "/prisma")
    @Streaming
    Call<TypedInput> artFilterFromMd5(@Query(value = "style") String style, @Query(value = "md5") String md5, @Body MultipartTypedOutput file);

}
