/*
 * Fans lifecycle events out to observers held in a WeakContainer, created on the first
 * addListener. Each dispatch method walks the container and calls the matching LifecycleObserver
 * method, skipping null entries and doing nothing when no listeners exist. onResume and onPause
 * are overridable entry points that route to the final dispatchResume and dispatchPause.
 */
package com.ss.android.eyeu.lifecycle;

import com.bytedance.common.utility.collection.WeakContainer;

import java.util.Iterator;

public class LifecycleDispatcher implements Observable2 {
    /**
     * Null until the first non-null listener is added, which is why every dispatch checks for null
     * before iterating.
     */
    protected WeakContainer<LifecycleObserver> listeners;

    /**
     * Subclasses can return false to skip the listeners.clear() call that follows onDestroy dispatch.
     */
    protected boolean shouldClearOnDestroy() {
        return true;
    }

    public void dispatchCreate() {
        // Returns at once when nothing was ever added, or when all listeners were removed or
        // cleared.
        if (listeners != null && !listeners.isEmpty()) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                LifecycleObserver listener = (LifecycleObserver) iterator.next();

                if (listener != null) {
                    listener.onCreate();
                }
            }

        }
    }

    public void dispatchStart() {
        if (listeners != null && !listeners.isEmpty()) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                LifecycleObserver listener = (LifecycleObserver) iterator.next();

                if (listener != null) {
                    listener.onStart();
                }
            }

        }
    }

    /**
     * Subclasses may override this hook, but dispatchResume is final, so the notification loop
     * itself cannot be replaced.
     */
    public void onResume() {
        dispatchResume();
    }

    private boolean resumed;

    protected final void dispatchResume() {
        resumed = true;
        if (listeners != null && !listeners.isEmpty()) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                LifecycleObserver listener = (LifecycleObserver) iterator.next();

                if (listener != null) {
                    listener.onResume();
                }
            }

        }
    }

    public void onPause() {
        dispatchPause();
    }

    protected final void dispatchPause() {
        resumed = false;
        if (listeners != null && !listeners.isEmpty()) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                LifecycleObserver listener = (LifecycleObserver) iterator.next();

                if (listener != null) {
                    listener.onPause();
                }
            }

        }
    }


    public void dispatchStop() {
        resumed = false;
        if ((listeners != null) && (!listeners.isEmpty())) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                LifecycleObserver observer = (LifecycleObserver) iterator.next();
                if (observer != null) {
                    observer.onStop();
                }
            }
        }
    }

    /**
     * Every observer gets onDestroy before any clearing. Afterwards the container is emptied
     * unless shouldClearOnDestroy returns false, in which case the same listeners stay registered
     * for later dispatches.
     */
    public void dispatchDestroy() {
        resumed = false;
        if ((listeners != null) && (!listeners.isEmpty())) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                LifecycleObserver observer = (LifecycleObserver) iterator.next();
                if (observer != null) {
                    observer.onDestroy();
                }
            }
            if (shouldClearOnDestroy()) {
                listeners.clear();
            }
        }
    }

    @Override
    public void addListener(LifecycleObserver listener) {
        // Null listeners are ignored, and the container is created only here, so a dispatcher that
        // never gets a listener never allocates one.
        if (listener != null) {
            if (listeners == null) {
                listeners = new WeakContainer();
            }
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(LifecycleObserver listener) {
        // Removing null, or removing before any add, does nothing.
        if ((listener != null) && (listeners != null)) {
            listeners.remove(listener);
        }
    }


}
