package com.ss.android.common.app;

/**
 * Told of the lifecycle of the component it is registered with.
 */
public interface LifeCycleMonitor {
    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
