/*
 * Makes a system service binder hand out a proxy. install() passes this hook and the service name
 * to ServiceCacheHook. The queryLocalInterface interceptor then swaps each result for a proxy
 * built from another HookHandler.
 */
package com.bytedance.frameworks.plugin.proxy;

import com.bytedance.frameworks.plugin.hook.ServiceCacheHook;

import java.lang.reflect.Method;

public class LocalInterfaceHook extends HookHandler {
    private String pluginName;

    public LocalInterfaceHook(String pluginName, HookHandler hookHandler) {
        this.pluginName = pluginName;
        hooks.put("queryLocalInterface", new LocalInterfaceHandler(hookHandler));
    }

    @Override
    public void install() {
        ServiceCacheHook hook = new ServiceCacheHook(pluginName, this);
        hook.install();
    }

    static class LocalInterfaceHandler extends Interceptor {
        private HookHandler delegate;

        public LocalInterfaceHandler(HookHandler handler) {
            this.delegate = handler;
        }

        @Override
        public Object intercept(Object receiver, Method method, Object[] args) {
            return super.intercept(receiver, method, args);
        }

        // Replaces the local interface with a proxy around the delegate's target.
        @Override
        public Object interceptResult(Object receiver, Method method, Object[] args, Object result) {
            // The original result is discarded. AIDL asInterface returns a non-null local
            // interface directly, so callers using it get this proxy, built from the delegate's
            // target as it is at that moment.
            return ProxyFactory.createProxy(this.delegate.getTarget(), this.delegate);
        }
    }
}
