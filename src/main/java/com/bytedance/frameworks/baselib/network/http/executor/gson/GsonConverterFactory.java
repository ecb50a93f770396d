/*
 * Creates Gson converters for both directions, all sharing the one Gson given at creation. Each
 * factory call asks that Gson for a TypeAdapter of the requested Type and passes the Gson and
 * adapter to a new converter; the annotation arguments and the Retrofit instance are not used.
 */
package com.bytedance.frameworks.baselib.network.http.executor.gson;

import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Builds Gson-backed converters: responseBodyConverter reads TypedInput values, requestBodyConverter
 * produces TypedOutput values.
 */
public final class GsonConverterFactory extends Converter.Factory {
    /**
     * Uses a new Gson with its default settings, so no custom adapters or naming rules apply.
     */
    public static GsonConverterFactory createDefault() {
        return create(new Gson());
    }
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }
    private final Gson gson;
    private GsonConverterFactory(Gson gson) {
        // Fails at creation rather than on the first conversion.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override public Converter<TypedInput, ?> responseBodyConverter(Type type,
        Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
    @Override public Converter<?, TypedOutput> requestBodyConverter(Type type,
        Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));

        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
