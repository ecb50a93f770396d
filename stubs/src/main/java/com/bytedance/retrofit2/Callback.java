// Stand-in for the vendor Retrofit fork's Callback: the answer of Call.enqueue.
package com.bytedance.retrofit2;

public interface Callback<T> {
    /**
     * Called for every HTTP answer, error statuses included.
     */
    void onResponse(Call<T> call, SsResponse<T> response);

    void onFailure(Call<T> call, Throwable t);
}
