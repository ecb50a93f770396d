// Stands in for the plugin SDK's Instrumentation injector (library code not in the first commit). The
// ActivityThread's Instrumentation is left to its owner (a test host keeps state in it); plugin activities
// are reached through the Application's activity callbacks instead.
package com.bytedance.frameworks.plugin.instrumentation;

import android.app.Activity;
import android.app.Application;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.resources.ResourcesPatcher;

public class InstrumentationInjector {
    private static boolean injected;

    /**
     * Once per process. An activity whose class came from a loader other than the host's gets the
     * patched plugin resources before its content is inflated.
     */
    public static synchronized void inject() {
        if (injected) {
            return;
        }
        injected = true;
        ((Application) PluginApplication.getAppContext().getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AssetManager assets = ResourcesPatcher.getInstance().getAssetManager();
                if (assets != null && activity.getClass().getClassLoader() != PluginApplication.class.getClassLoader()) {
                    ResourcesPatcher.getInstance().updateActivityResources(activity, assets);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
