package com.ss.android.common.util;

/**
 * Lazily made instance: create() runs once, on the first get().
 */
public abstract class Singleton<T> {

    private T mInstance;

    protected abstract T create();

    public final synchronized T get() {
        // A null from create is not kept; the next get calls create again.
        if (mInstance == null) {
            mInstance = create();
        }
        return mInstance;
    }
}
