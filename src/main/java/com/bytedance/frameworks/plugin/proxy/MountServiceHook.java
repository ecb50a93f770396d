/*
 * Redirects storage service calls to the host package. install() hooks the "mount" binder and sets
 * the asInterface result as the target, like the job scheduler hook does. The "mkdirs" interceptor
 * rewrites the package argument.
 */
package com.bytedance.frameworks.plugin.proxy;

import android.os.IBinder;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.reflect.ReflectUtils;

import java.lang.reflect.Method;

public class MountServiceHook extends HookHandler {

    static {
        hooksByName.put("mkdirs", new MkdirsHook());
    }

    @Override
    public void install() {
        LocalInterfaceHook localInterfaceHook = new LocalInterfaceHook("mount", this);
        localInterfaceHook.install();
        try {
            Class<?> stubClass;
            try {
                // If this stub class is absent, the IStorageManager stub is used instead. Any
                // other failure is swallowed, and no target is set.
                stubClass = Class.forName("android.os.storage.IMountService$Stub");
            } catch (ClassNotFoundException e) {
                stubClass = Class.forName("android.os.storage.IStorageManager$Stub");
            }
            setTarget(ReflectUtils.findMethod(stubClass, "asInterface",
                    new Class[]{IBinder.class}).invoke(null, localInterfaceHook.getTarget()));
        } catch (Exception e) {
        }
    }

    static final class MkdirsHook extends Interceptor {
        MkdirsHook() {
        }

        // Replaces a foreign package name with the host package name.
        @Override
        public Object intercept(Object receiver, Method method, Object[] args) {
            // A null or non-String first argument is left alone. For example, mkdirs("plugin.pkg",
            // path) becomes mkdirs("host.pkg", path), changed in the args array itself.
            if (args != null && args.length > 0 && (args[0] instanceof String) && !TextUtils.equals((String) args[0], PluginApplication.getAppContext().getPackageName())) {
                args[0] = PluginApplication.getAppContext().getPackageName();
            }
            return super.intercept(receiver, method, args);
        }
    }
}
