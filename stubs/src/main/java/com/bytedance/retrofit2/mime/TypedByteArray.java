// Stand-in for the vendor Retrofit fork's TypedByteArray (b.d in the first commit): a body held in memory.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.OutputStream;

public class TypedByteArray implements TypedOutput {
    private final String mimeType;
    private final byte[] bytes;

    public TypedByteArray(String mimeType, byte[] bytes) {
        this.mimeType = mimeType;
        this.bytes = bytes;
    }

    @Override
    public String fileName() {
        return null;
    }

    @Override
    public String mimeType() {
        return mimeType;
    }

    @Override
    public long length() {
        return bytes.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(bytes);
    }
}
