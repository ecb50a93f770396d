/*
 * Declares the single Retrofit call that fetches settings for the region passed as eyeu_region,
 * through the settings host ApiFactory binds to this interface.
 */
package com.ss.android.eyeu.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.ss.android.eyeu.model.ResponseData;
import com.ss.android.eyeu.model.TTSettingsResponse;

public interface TTSettingsApi {
    @GET("/service/settings/v2/")
    Call<ResponseData<TTSettingsResponse>> getSettings(@Query("eyeu_region") String eyeuRegion);
}
