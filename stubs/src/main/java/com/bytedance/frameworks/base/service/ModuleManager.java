// Stands in for the vendor module registry (library code not in the first commit): one module per
// interface, registered by whoever provides it.
package com.bytedance.frameworks.base.service;

import java.util.concurrent.ConcurrentHashMap;

public class ModuleManager {
    private static final ConcurrentHashMap<Class<?>, Object> modules = new ConcurrentHashMap<Class<?>, Object>();

    /**
     * A later module for the same interface replaces the earlier one.
     */
    public static <T> void registerModule(Class<T> type, T module) {
        modules.put(type, module);
    }

    /**
     * Null when nothing is registered for the interface.
     */
    public static <T> T getModule(Class<T> type) {
        return type.cast(modules.get(type));
    }
}
