package com.ss.android.eyeu.camera.utils;

import android.os.SystemClock;

/**
 * Counts drawn frames since the last reset and gives the average frame rate over that time.
 */
public class FrameSpeedCalculator {
    private long startTime;
    private int frameCount;

    public FrameSpeedCalculator() {
        reset();
    }

    public boolean isStarted() {
        return startTime > 0;
    }

    public void onFrameDrawn() {
        frameCount++;
    }

    /**
     * Frames per second since the last reset, 0 before one second has passed.
     */
    public float getFrameSpeed() {
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        // E.g. 90 frames over 3000 ms gives 30.0.
        return elapsed < 1000 ? 0 : frameCount * 1000f / elapsed;
    }

    public void reset() {
        // elapsedRealtime keeps counting in deep sleep and ignores wall clock changes.
        startTime = SystemClock.elapsedRealtime();
        frameCount = 0;
    }
}
