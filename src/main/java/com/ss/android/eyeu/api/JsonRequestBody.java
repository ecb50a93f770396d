package com.ss.android.eyeu.api;

import com.bytedance.retrofit2.b.g;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Request body that sends the bytes in buffer as JSON.
 */
public class JsonRequestBody implements g {
    /**
     * Must be set before the body is sent. Both the length and the write read it.
     */
    ByteArrayOutputStream buffer;

    @Override
    public String a() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public String c() {
        return null;
    }

    @Override
    public long b() {
        // Reports the exact byte count of the buffer, matching what the write below sends.
        return buffer.size();
    }

    @Override
    public void a(OutputStream output) throws IOException {
        output.write(buffer.toByteArray());
    }
}
