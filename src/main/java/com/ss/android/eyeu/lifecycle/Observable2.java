/*
 * Contract for registering and unregistering lifecycle observers, implemented by
 * LifecycleDispatcher.
 */
package com.ss.android.eyeu.lifecycle;

public interface Observable2 {
    void addListener(LifecycleObserver listener);

    void removeListener(LifecycleObserver listener);
}
