/*
 * Wraps an OkHttp RequestBody so that writeTo streams it through a counting ForwardingSink. Each
 * write to the real sink adds its byte count to a running total and reports it to the optional
 * UploadProgressListener. Content type and length pass straight through from the wrapped body.
 */
package com.ss.android.eyeu.upload.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Sends the wrapped body unchanged and tells the listener how many bytes have gone out.
 */
public class ProgressRequestBody extends RequestBody {
  private final RequestBody body;
  private final UploadProgressListener listener;

  public ProgressRequestBody(RequestBody body, UploadProgressListener listener) {
    this.body = body;
    this.listener = listener;
  }

  @Override
  public MediaType contentType() {
    return body.contentType();
  }

  @Override
  public long contentLength() throws IOException {
    return body.contentLength();
  }

  @Override
  public void writeTo(BufferedSink sink) throws IOException {
    // The total is read once before writing, so every progress call reports the same value.
    final long total = contentLength();
    BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
      private long written;

      @Override
      public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        written += byteCount;
        if (listener != null) {
          listener.onProgress(written, total);
        }
      }
    });
    body.writeTo(counting);
    // The flush pushes bytes still held in the counting buffer to the real sink, so the tail of
    // the body and its last progress call happen within this call.
    counting.flush();
  }
}
