/*
 * A component that lets LifeCycleMonitor objects subscribe and unsubscribe.
 */
package com.ss.android.common.app;

public interface LifeCycleInvoker {
    void registerLifeCycleMonitor(LifeCycleMonitor monitor);

    void unregisterLifeCycleMonitor(LifeCycleMonitor monitor);
}
