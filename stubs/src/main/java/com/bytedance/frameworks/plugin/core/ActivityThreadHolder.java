// Stands in for the plugin SDK's ActivityThread access (library code not in the first commit): reaches the
// framework's hidden ActivityThread by reflection.
package com.bytedance.frameworks.plugin.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;

import com.bytedance.frameworks.plugin.reflect.ReflectUtils;

public class ActivityThreadHolder {

    public static Object currentActivityThread() throws Exception {
        return ReflectUtils.invokeStaticVarargs(Class.forName("android.app.ActivityThread"), "currentActivityThread");
    }

    /**
     * Points the component at the plugin's application and has the activity thread load that
     * package, so the component's class comes from the plugin's loader.
     */
    public static void prepareComponent(ApplicationInfo appInfo, ComponentInfo info) throws Exception {
        info.applicationInfo = appInfo;
        ReflectUtils.invokeInstance(currentActivityThread(), "getPackageInfoNoCheck",
                new Object[]{appInfo, CompatInfoUtils.getDefaultCompatInfo()},
                new Class<?>[]{ApplicationInfo.class, Class.forName("android.content.res.CompatibilityInfo")});
    }
}
