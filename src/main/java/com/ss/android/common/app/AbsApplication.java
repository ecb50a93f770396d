/*
 * Application base whose onCreate runs only the plugin base setup when ToolUtils.isNoDexProcess is
 * true. Otherwise it initializes settings and startup helpers and calls the plugin base onCreate
 * only when a stored flag allows it. Activities started from the application get a new-task flag.
 */
package com.ss.android.common.app;

import android.content.Intent;
import android.content.SharedPreferences;

import com.bytedance.article.base.app.init.StartupHelper;
import com.bytedance.frameworks.plugin.PluginApplication;
import com.ss.android.a.SettingsHolder;
import com.ss.android.common.AppContext;
import com.ss.android.common.util.ToolUtils;

public abstract class AbsApplication extends PluginApplication implements AppContext {
    
    protected static AbsApplication sApp;
    
    /**
     * 获取应用实例
     */
    public static AbsApplication getInst() {
        return sApp;
    }

    @Override
    public void onCreate() {
        if (ToolUtils.isNoDexProcess(this)) {
            super.onCreate();
        } else {
            SharedPreferences sp = this.getSharedPreferences("app_setting", 0);
            // The flag defaults to true, so plugin setup runs unless the preference was saved as
            // false.
            boolean isPluginAvailable = sp.getBoolean("plugin_available_flag", true);
            // Settings
            SettingsHolder.init(this);
            StartupHelper.init(this);
            // 仅当插件可用标记为真时，才进行Plugin 初始化
            if (isPluginAvailable) {
                super.onCreate();
            }
        }
    }
    
    @Override
    public void startActivity(Intent intent) {
        // An Application is not an Activity context, so the platform expects
        // FLAG_ACTIVITY_NEW_TASK here; it is added only when missing.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        super.startActivity(intent);
    }
    
}
