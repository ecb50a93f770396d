// Stand-in for the vendor Retrofit fork's SsResponse: the status and converted body of an answer.
package com.bytedance.retrofit2;

public final class SsResponse<T> {
    private final int code;
    private final T body;

    SsResponse(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    /**
     * Null when the status is not a success.
     */
    public T body() {
        return body;
    }
}
