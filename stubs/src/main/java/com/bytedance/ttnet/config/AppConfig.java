// Stand-in for TTNet's AppConfig: TTNet's remote config (the dm.* config servers) is not replaced, so an API
// error has nothing to refresh.
package com.bytedance.ttnet.config;

import android.content.Context;

public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance(Context context) {
        return instance;
    }

    public void onApiError(String url) {
    }
}
