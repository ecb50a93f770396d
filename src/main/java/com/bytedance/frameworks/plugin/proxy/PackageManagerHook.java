package com.bytedance.frameworks.plugin.proxy;

import com.bytedance.frameworks.plugin.pm.PluginPackageManagerClient;
import com.bytedance.frameworks.plugin.reflect.FieldReflector;
import com.bytedance.frameworks.plugin.reflect.ReflectUtils;

import java.lang.reflect.Method;

/**
 * Puts a proxy in front of the activity thread's package manager binder. Package lookups the
 * system cannot answer are asked of the plugin package manager.
 */
public class PackageManagerHook extends HookHandler {

    public PackageManagerHook() {
        PluginInfoHook infoHook = new PluginInfoHook();
        // The same interceptor handles both methods and tells them apart by method name.
        hooks.put("getPackageInfo", infoHook);
        hooks.put("getApplicationInfo", infoHook);
    }

    /**
     * Package managers created from now on get the proxy; a failure is printed and leaves the
     * system binder in place.
     */
    @Override
    public void install() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object packageManager = ReflectUtils.invokeStaticVarargs(activityThread, "getPackageManager");
            if (packageManager != null) {
                setTarget(packageManager);
                // sPackageManager is static, so the receiver is null.
                FieldReflector.findField(activityThread, "sPackageManager").set(null, ProxyFactory.createProxy(packageManager, this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class PluginInfoHook extends Interceptor {

        @Override
        public Object interceptResult(Object receiver, Method method, Object[] args, Object result) {
            // Only misses are handled: a non-null system answer passes through, and so does a call
            // whose first argument is not a package name.
            if (result != null || args == null || args.length < 2 || !(args[0] instanceof String)) {
                return result;
            }
            // The flags are an int before API 33 and a long after.
            int flags = args[1] instanceof Number ? ((Number) args[1]).intValue() : 0;
            if ("getPackageInfo".equals(method.getName())) {
                return PluginPackageManagerClient.getPackageInfo((String) args[0], flags);
            }
            // Any method other than getPackageInfo is answered as getApplicationInfo; only these
            // two names are registered.
            return PluginPackageManagerClient.getApplicationInfo((String) args[0], flags);
        }
    }
}
