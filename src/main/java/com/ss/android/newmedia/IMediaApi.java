/*
 * Declares one HTTP GET endpoint, /get_blacklist/, which returns an untyped Call for a version
 * argument.
 */
package com.ss.android.newmedia;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.MaxLength;

public interface IMediaApi {
    @GET("/get_blacklist/")
    Call<Object> getHijackUrlPathStore(@MaxLength final int version);
}
