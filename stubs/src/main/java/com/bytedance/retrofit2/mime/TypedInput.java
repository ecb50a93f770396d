// Stand-in for the vendor Retrofit fork's TypedInput (b.f in the first commit): a body to read.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.InputStream;

public interface TypedInput {
    /**
     * Null when the answer names no content type.
     */
    String mimeType();

    InputStream in() throws IOException;
}
