/*
 * Lazily created singleton that registers itself as the Marker service and pulls settings from the
 * ParamsProvider service once, at construction. applySettings runs at most once successfully, then
 * sets initialized and calls the callback when monitor_switch is absent or true. It returns false
 * on every path, so initialized is what shows whether settings were applied.
 */
package com.bytedance.article.common.monitor;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.Marker;
import com.ss.android.ParamsProvider;
import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

public class MonitorManager implements Marker {

    /*
        这是一个单例模式的监视器管理类
     */

    public static synchronized MonitorManager getInstance() {
        if (instance == null)
            instance = new MonitorManager();
        return instance;
    }

    private MonitorManager() {
        com.bytedance.frameworks.base.service.ServiceManager.registerService(Marker.class, this);
        loadSettings();
    }

    // 应用程序配置参数
    public boolean applySettings(JSONObject settings) {
        if (settings == null)
            return false;

        if (initialized)
            return false;

        // Without a server device id, the settings are ignored and initialized stays false, so a
        // later call can still apply them.
        if (StringUtils.isEmpty(AppLog.getServerDeviceId()))
            return false;

        initialized = true;

        if (settings.optBoolean("monitor_switch", true) && callback != null)
            callback.onEnabled();

        return false;
    }

    public void loadSettings() {
        final ParamsProvider provider = com.bytedance.frameworks.base.service.ServiceManager.getService(ParamsProvider.class);
        if (provider != null) {
            JSONObject settings = provider.getParams();
            applySettings(settings);
        }
    }

    private static MonitorManager instance;
    private Callback callback;
    public boolean initialized;

    public static interface Callback {
        // 启用
        public void onEnabled();
    }
}
