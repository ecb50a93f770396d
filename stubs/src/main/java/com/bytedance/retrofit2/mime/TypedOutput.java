// Stand-in for the vendor Retrofit fork's TypedOutput (b.g in the first commit): a body to send.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.OutputStream;

public interface TypedOutput {
    /**
     * The file name of a multipart part, or null.
     */
    String fileName();

    String mimeType();

    /**
     * -1 when unknown.
     */
    long length();

    void writeTo(OutputStream out) throws IOException;
}
