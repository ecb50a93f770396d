// Stands in for the APM monitor SDK's HTTP error (vendor SDK, not served).
package com.bytedance.framwork.core.monitor;

import java.io.IOException;

public class HttpResponseException extends IOException {
    private final int statusCode;

    public HttpResponseException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
