/*
 * Application subclass that stores itself as a process-wide context and, only in the main process
 * or a plugin process, registers the default hooks and then installs them. Any failure during that
 * setup is printed and startup continues.
 */
package com.bytedance.frameworks.plugin;

import android.app.Application;
import android.content.Context;

import com.bytedance.frameworks.plugin.hook.HookInstaller;
import com.bytedance.frameworks.plugin.proxy.HookManager;
import com.bytedance.frameworks.plugin.util.PluginChecker;

public class PluginApplication extends Application {
    private static Context sRef;
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the hook setup, since code reached from it may read getAppContext.
        sRef = this;
        if (PluginChecker.isMainProcess(this) || PluginChecker.isPluginProcess(this)) {

            try {
                HookManager.getInstance().registerDefaults();
                HookInstaller.getInstance().install();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static Context getAppContext() {
        return sRef;
    }

    /**
     * Overrides the stored context; getAppContext returns whatever was set last, and null before
     * onCreate or this call.
     */
    public static void setAppContext(Context context) {
        PluginApplication.sRef = context;
    }
}
