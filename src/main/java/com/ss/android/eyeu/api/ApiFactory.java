/*
 * Builds Retrofit service proxies for the app's backend interfaces and caches one per host. Each
 * public getter passes a fixed base URL and interface class to createApi. createApi returns the
 * cached instance for that host, or builds one with RetrofitUtils using a RetrofitConfig whose
 * intercept hook runs while each request is built.
 */
package com.ss.android.eyeu.api;

import com.bytedance.retrofit2.RequestBuilder;
import com.bytedance.ttnet.utils.RetrofitUtils;
import com.ss.android.common.applog.AppLog;

import java.util.concurrent.ConcurrentHashMap;

public class ApiFactory {
    private static ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();

    /**
     * The cache key is the host alone, so the unchecked cast is correct only while each host is
     * paired with a single interface, as every getter here does.
     */
    private static <T> T createApi(String host, Class<T> tclass) {
        Object instance = cache.get(host);

        if (instance == null) {
            instance = RetrofitUtils.createService(RetrofitUtils.createSsRetrofit(host, new RetrofitConfig(), null), tclass);
            cache.put(host, instance);
        }
        return (T) instance;
    }

    public static EyeuApi getEyeuApi() {
        return createApi("https://app.example", EyeuApi.class);
    }

    public static TTSettingsApi getTtSettingsApi() {
        return createApi("https://settings.example", TTSettingsApi.class);
    }

    public static ArtEffectApi getArtEffectApi() {
        return createApi("https://filters.example", ArtEffectApi.class);
    }

    public static UgcApi getUgcApi() {
        return createApi("https://social.example", UgcApi.class);
    }

    public static SNSApi getSNSApi() {
        return createApi("https://uploads.example", SNSApi.class);
    }

    public static class RetrofitConfig extends com.bytedance.ttnet.BaseRetrofitConfig {
        @Override
        public void intercept(RequestBuilder baseUrl) {
            super.intercept(baseUrl);
            AppLog.tryWaitDeviceInit();
        }
    }
}
