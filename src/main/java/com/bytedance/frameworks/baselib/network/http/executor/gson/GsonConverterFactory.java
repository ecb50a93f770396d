package com.bytedance.frameworks.baselib.network.http.executor.gson;

import com.bytedance.retrofit2.b.f;
import com.bytedance.retrofit2.b.g;
import com.bytedance.retrofit2.e;
import com.bytedance.retrofit2.p;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Builds Gson-backed converters: the first a overload reads f values, the second produces g
 * values.
 */
public final class GsonConverterFactory extends e.a_2 {
    public static GsonConverterFactory createDefault() {
        return create(new Gson());
    }
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }
    private final Gson gson;
    private GsonConverterFactory(Gson gson) {
        // Fails fast so no converter ever holds a null Gson.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override public e<f, ?> a(Type type,
        Annotation[] annotations, p retrofit) {
        // The adapter comes from the full generic type, so List<Foo> gets a list adapter rather
        // than a raw one.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
    @Override public e<?, g> a(Type type,
        Annotation[] parameterAnnotations, Annotation[] methodAnnotations, p retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));

        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
