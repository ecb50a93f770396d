package com.bytedance.frameworks.baselib.network.http.executor.gson;

import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.mime.MimeUtil;
import com.bytedance.retrofit2.mime.TypedInput;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStreamReader;

final class GsonResponseBodyConverter<T> implements Converter {
    @Override public Object convert(Object value) throws IOException {
        return deserialize((TypedInput) value);
    }

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    public T deserialize(TypedInput value) throws IOException {
        // Despite its name this holds a charset name. With no mimeType() UTF-8 is used; otherwise
        // parseCharset gets "UTF-8" as its second argument. An unknown name makes the reader constructor
        // throw.
        String contentType = value.mimeType() != null ? MimeUtil.parseCharset(value.mimeType(), "UTF-8") : "UTF-8";
        InputStreamReader reader = new InputStreamReader(value.in(), contentType);
        JsonReader jsonReader = gson.newJsonReader(reader);

        T result;
        // The reader is closed even when parsing throws; a failure to close is ignored, so the
        // caller sees the result or the parse error.
        try {
            result = (T)this.adapter.read(jsonReader);
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                    ;
                }
            }

        }

        return result;
    }
}
