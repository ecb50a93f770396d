package com.bytedance.frameworks.plugin.proxy;

import android.app.ActivityManager;
import android.os.Build;
import android.os.IBinder;

import com.bytedance.frameworks.plugin.hook.ActivityThreadHandlerHook;
import com.bytedance.frameworks.plugin.reflect.FieldReflector;
import com.bytedance.frameworks.plugin.reflect.ReflectUtils;

import java.lang.reflect.Method;

/**
 * Puts a proxy in front of the system activity manager. Calls that plugin services and
 * activities make with the tokens ActivityThreadHandlerHook gave them get the system's tokens back
 * before they go out.
 */
public class ActivityManagerHook extends HookHandler {

    public ActivityManagerHook() {
        // One interceptor serves all six methods and branches on the method name.
        TokenRestoreHook restoreHook = new TokenRestoreHook();
        hooks.put("serviceDoneExecuting", restoreHook);
        hooks.put("publishService", restoreHook);
        hooks.put("unbindFinished", restoreHook);
        hooks.put("activityDestroyed", restoreHook);
        hooks.put("stopServiceToken", restoreHook);
        hooks.put("setServiceForeground", restoreHook);
    }

    /**
     * The singleton is IActivityManagerSingleton from API 26 and ActivityManagerNative.gDefault
     * before. A failure is printed and leaves the system manager in place.
     */
    @Override
    public void install() {
        try {
            Object singleton = Build.VERSION.SDK_INT >= 26
                    ? FieldReflector.readStaticField(ActivityManager.class, "IActivityManagerSingleton")
                    : FieldReflector.readStaticField(Class.forName("android.app.ActivityManagerNative"), "gDefault");
            // Singleton.get() creates the service on first use, so it is available even before any
            // other call.
            Object service = ReflectUtils.invokeInstanceVarargs(singleton, "get");
            if (service != null) {
                setTarget(service);
                // Only mInstance is replaced; the target keeps the real service, and the proxy
                // forwards calls to it.
                FieldReflector.writeField(singleton, "mInstance", ProxyFactory.createProxy(service, this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class TokenRestoreHook extends Interceptor {

        @Override
        public Object intercept(Object receiver, Method method, Object[] args) {
            ActivityThreadHandlerHook handlerHook = ActivityThreadHandlerHook.getInstance();
            // Without the handler hook or a first argument there is no token to restore.
            if (handlerHook == null || args == null || args.length == 0) {
                return null;
            }
            String name = method.getName();
            // The restore calls overwrite the first arguments, so they only run for the hook's
            // own tokens.
            boolean pluginToken = args[0] instanceof ActivityThreadHandlerHook.TokenBinder;
            if ("activityDestroyed".equals(name)) {
                // Runs for every token, plugin or not; the cast assumes args[0] is an IBinder.
                handlerHook.cleanupActivity((IBinder) args[0]);
            } else if ("serviceDoneExecuting".equals(name) && pluginToken) {
                handlerHook.restoreBinder(args);
            } else if ("publishService".equals(name) && pluginToken) {
                handlerHook.restoreTokenAndIntent(args);
            } else if ("unbindFinished".equals(name) && pluginToken) {
                handlerHook.restoreArgsCompat(args);
            } else {
                // setServiceForeground, stopServiceToken, and the three calls above when they
                // carry a system token all land here.
                handlerHook.replaceWithProxyBinder(args);
            }
            return null;
        }
    }
}
