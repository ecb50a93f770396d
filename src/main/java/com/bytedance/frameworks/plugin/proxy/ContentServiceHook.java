package com.bytedance.frameworks.plugin.proxy;

import android.os.IBinder;

import com.bytedance.frameworks.plugin.reflect.ReflectUtils;

/**
 * Wraps the content service like the mount and job scheduler hooks: the binder hook goes in
 * first, then its target is turned into the interface this handler proxies. Calls pass through
 * the shared hooks by name.
 */
public class ContentServiceHook extends HookHandler {

    @Override
    public void install() {
        LocalInterfaceHook localInterfaceHook = new LocalInterfaceHook("content", this);
        // Order matters: the binder hook's target is read right after install.
        localInterfaceHook.install();
        try {
            // asInterface is static, hence the null receiver. Any failure is swallowed and leaves
            // this handler without a target.
            setTarget(ReflectUtils.findMethod(Class.forName("android.content.IContentService$Stub"), "asInterface",
                    new Class[]{IBinder.class}).invoke(null, localInterfaceHook.getTarget()));
        } catch (Exception e) {
        }
    }
}
