// Stand-in for the vendor Retrofit fork's Retrofit (p in the first commit): turns calls on interfaces annotated with
// com.bytedance.retrofit2.http into requests that OkHttp sends, and answers into objects through a Converter.
package com.bytedance.retrofit2;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.Field;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

public final class Retrofit {
    private final String baseUrl;
    private final OkHttpClient client;
    private final List<RequestInterceptor> interceptors;
    private final Converter.Factory converterFactory;
    private final Executor executor;

    /**
     * Paths of the interfaces are appended to baseUrl; the interceptors run in order on every request; enqueued
     * calls run on executor.
     */
    public Retrofit(String baseUrl, OkHttpClient client, List<RequestInterceptor> interceptors,
            Converter.Factory converterFactory, Executor executor) {
        this.baseUrl = baseUrl;
        this.client = client;
        this.interceptors = interceptors;
        this.converterFactory = converterFactory;
        this.executor = executor;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> method.getDeclaringClass() == Object.class
                        ? method.invoke(this, args) : new ServiceCall<>(method, args));
    }

    @SuppressWarnings("unchecked")
    private RequestBuilder newRequest(Method method, Object[] args) throws IOException {
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        HttpUrl.Builder url = HttpUrl.get(baseUrl + (get != null ? get.value() : post.value())).newBuilder();
        FormBody.Builder form = method.isAnnotationPresent(FormUrlEncoded.class) ? new FormBody.Builder() : null;
        RequestBody body = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            Annotation annotation = annotations[i][0];
            if (annotation instanceof Query) {
                for (Object value : values(args[i])) {
                    url.addQueryParameter(((Query) annotation).value(), String.valueOf(value));
                }
            } else if (annotation instanceof Field) {
                for (Object value : values(args[i])) {
                    form.add(((Field) annotation).value(), String.valueOf(value));
                }
            } else if (annotation instanceof FieldMap) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) args[i]).entrySet()) {
                    form.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            } else if (annotation instanceof Body) {
                body = requestBody(args[i] instanceof TypedOutput ? (TypedOutput) args[i]
                        : ((Converter<Object, TypedOutput>) converterFactory.requestBodyConverter(
                                method.getGenericParameterTypes()[i], annotations[i], method.getAnnotations(), this))
                                .convert(args[i]));
            } else if (!(annotation instanceof MaxLength)) {
                throw new IllegalArgumentException(annotation + " is not supported (" + method + ")");
            }
        }
        if (form != null) {
            body = form.build();
        }
        if (post != null && body == null) {
            body = RequestBody.create(null, new byte[0]);
        }
        return new RequestBuilder(post != null ? "POST" : "GET", url.build().toString(), body);
    }

    /**
     * A null value sends nothing, a list sends each element.
     */
    private static List<?> values(Object value) {
        return value == null ? Collections.emptyList()
                : value instanceof List ? (List<?>) value : Collections.singletonList(value);
    }

    private static RequestBody requestBody(final TypedOutput output) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse(output.mimeType());
            }

            @Override
            public long contentLength() {
                return output.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                output.writeTo(sink.outputStream());
            }
        };
    }

    private final class ServiceCall<T> implements Call<T> {
        private final Method method;
        private final Object[] args;

        ServiceCall(Method method, Object[] args) {
            this.method = method;
            this.args = args;
        }

        @Override
        public SsResponse<T> execute() throws IOException {
            RequestBuilder request = newRequest(method, args);
            for (RequestInterceptor interceptor : interceptors) {
                interceptor.intercept(request);
            }
            return convert(client.newCall(request.build()).execute());
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            executor.execute(() -> {
                Handler mainThread = new Handler(Looper.getMainLooper());
                try {
                    SsResponse<T> response = execute();
                    mainThread.post(() -> callback.onResponse(this, response));
                } catch (Throwable t) {
                    mainThread.post(() -> callback.onFailure(this, t));
                }
            });
        }

        /**
         * A TypedInput answer is handed over unread (the caller reads and closes it); any other success is
         * converted here. An error status gives a null body.
         */
        @SuppressWarnings("unchecked")
        private SsResponse<T> convert(Response response) throws IOException {
            Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
            final ResponseBody raw = response.body();
            TypedInput input = new TypedInput() {
                @Override
                public String mimeType() {
                    MediaType contentType = raw.contentType();
                    return contentType != null ? contentType.toString() : null;
                }

                @Override
                public InputStream in() {
                    return raw.byteStream();
                }
            };
            if (!response.isSuccessful()) {
                response.close();
                return new SsResponse<>(response.code(), null);
            }
            int maxLength = maxLength();
            if (maxLength > 0 && raw.source().request(maxLength + 1L)) {
                response.close();
                throw new IOException("answer longer than " + maxLength + " bytes");
            }
            if (type == TypedInput.class) {
                return new SsResponse<>(response.code(), (T) input);
            }
            try {
                return new SsResponse<>(response.code(), (T) converterFactory
                        .responseBodyConverter(type, method.getAnnotations(), Retrofit.this).convert(input));
            } finally {
                response.close();
            }
        }

        /**
         * The argument of the @MaxLength parameter: the longest answer (in bytes) the call takes; 0 without one.
         */
        private int maxLength() {
            Annotation[][] annotations = method.getParameterAnnotations();
            for (int i = 0; i < annotations.length; i++) {
                if (annotations[i][0] instanceof MaxLength) {
                    return (Integer) args[i];
                }
            }
            return 0;
        }
    }
}
