// Stand-in for the vendor Retrofit fork's Call: one request of an API interface, run now or in the background.
package com.bytedance.retrofit2;

import java.io.IOException;

public interface Call<T> {
    SsResponse<T> execute() throws IOException;

    /**
     * Runs the request on the network executor and reports to the callback on the main thread.
     */
    void enqueue(Callback<T> callback);
}
