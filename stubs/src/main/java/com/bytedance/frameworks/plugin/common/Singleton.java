// Stands in for the plugin SDK's lazy holder used by ActivityManagerStub (library code not in the first commit).
package com.bytedance.frameworks.plugin.common;

public abstract class Singleton<T> {
    private T instance;

    protected abstract T create();

    /**
     * Created on the first call; a null result is tried again on the next call.
     */
    public final synchronized T get() {
        if (instance == null) {
            instance = create();
        }
        return instance;
    }
}
