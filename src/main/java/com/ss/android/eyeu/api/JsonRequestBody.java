/*
 * Wraps a byte buffer as a Retrofit TypedOutput that sends JSON, reporting the buffer's size as
 * the length and writing its whole contents.
 */
package com.ss.android.eyeu.api;

import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class JsonRequestBody implements TypedOutput {
    /**
     * Must be assigned before length or writeTo run, because both read it directly.
     */
    ByteArrayOutputStream buffer;

    @Override
    public String mimeType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public String fileName() {
        return null;
    }

    @Override
    public long length() {
        return buffer.size();
    }

    @Override
    public void writeTo(OutputStream output) throws IOException {
        output.write(buffer.toByteArray());
    }
}
