package com.ss.android.eyeu.lifecycle;

/**
 * Receives the lifecycle events that a LifecycleDispatcher fans out.
 */
public interface LifecycleObserver {
    /**
     * Each method stands for the lifecycle stage of the same name and takes no arguments.
     */
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
