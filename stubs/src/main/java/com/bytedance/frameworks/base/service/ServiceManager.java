// Stands in for the vendor service registry (library code not in the first commit): one implementation
// per interface, registered by whoever provides it.
package com.bytedance.frameworks.base.service;

import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {
    private static final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

    /**
     * A later service for the same interface replaces the earlier one.
     */
    public static <T> void registerService(Class<T> type, T service) {
        services.put(type, service);
    }

    /**
     * Null when nothing is registered for the interface.
     */
    public static <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
