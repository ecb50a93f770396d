/*
 * Turns a value into a JSON request body: the TypeAdapter writes it through a JsonWriter into an
 * in-memory UTF-8 stream, and the bytes are wrapped as a TypedByteArray labelled application/json.
 */
package com.bytedance.frameworks.baselib.network.http.executor.gson;

import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

final class GsonRequestBodyConverter<T> implements Converter {
    private static final Charset utf8Charset = Charset.forName("UTF-8");
    /**
     * The cast to T is unchecked because of erasure, so a value of the wrong type fails only when
     * the adapter writes it.
     */
    @Override public Object convert(Object value) throws IOException {
        return serialize((T) value);
    }

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    public TypedOutput serialize(T t) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);

        OutputStreamWriter writer = new OutputStreamWriter(stream, utf8Charset);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, t);
        // Closing the writer flushes chars still buffered in the OutputStreamWriter into the
        // stream; reading the bytes before this could miss the end of the JSON.
        jsonWriter.close();

        return new TypedByteArray("application/json; charset=UTF-8", stream.toByteArray());
    }
}
