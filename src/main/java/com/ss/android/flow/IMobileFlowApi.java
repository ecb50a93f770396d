/*
 * Declares two Retrofit-style HTTP calls for carrier data flow. One is a GET that sends the
 * carrier as a query parameter and parses the reply into MobileFlowBean. The other is a
 * form-encoded POST that sends every map entry as a form field and returns the body as a string.
 */
package com.ss.android.flow;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;

import java.util.Map;

public interface IMobileFlowApi {
    @GET(value = "/activity/carrier_flow/query_flow/")
    Call<MobileFlowBean> getCarrierFlow(@Query(value = "carrier") String carrier);

    @FormUrlEncoded
    @POST(value = "/activity/carrier_flow/update_flow/")
    @SuppressWarnings("unused")
    Call<String> updateCarrierFlow(@FieldMap Map<String, String> params);
}
