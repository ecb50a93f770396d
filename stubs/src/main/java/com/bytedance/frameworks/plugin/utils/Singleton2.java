// Stands in for the plugin SDK's lazy holder used by PluginPackageManagerStub (library code not in the first commit).
package com.bytedance.frameworks.plugin.utils;

public abstract class Singleton2<T> {
    private T instance;

    protected abstract T createInstance();

    /**
     * Created on the first call; a null result is tried again on the next call.
     */
    public final synchronized T get() {
        if (instance == null) {
            instance = createInstance();
        }
        return instance;
    }
}
