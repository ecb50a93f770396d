// Stand-in for the vendor Retrofit fork's MultipartTypedOutput (b.c in the first commit): a multipart/form-data body,
// which may hold no part at all.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultipartTypedOutput implements TypedOutput {
    private final String boundary = UUID.randomUUID().toString();
    private final List<String> names = new ArrayList<>();
    private final List<TypedOutput> parts = new ArrayList<>();

    /**
     * A null name is written as the text null here; Retrofit's MultipartTypedOutput throws
     * NullPointerException for it.
     */
    public void addPart(String name, TypedOutput part) {
        names.add(name);
        parts.add(part);
    }

    @Override
    public String fileName() {
        return null;
    }

    @Override
    public String mimeType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public long length() {
        // Always unknown in this stub; Retrofit's version sums the parts' lengths when every one
        // is known.
        return -1;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (int i = 0; i < parts.size(); i++) {
            TypedOutput part = parts.get(i);
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i) + "\""
                    + (part.fileName() != null ? "; filename=\"" + part.fileName() + "\"" : "")
                    + "\r\nContent-Type: " + part.mimeType() + "\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.UTF_8));
            part.writeTo(out);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }
}
