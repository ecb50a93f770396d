package com.ss.android.eyeu.camera.utils;

/**
 * A frame speed counter that tells a callback the rate each time a second of frames has been
 * drawn.
 */
public class RealTimeFrameSpeedCalculator extends FrameSpeedCalculator {
    public interface Callback {
        void onFrameSpeed(float framesPerSecond);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        callback = null;
    }

    @Override
    public void onFrameDrawn() {
        super.onFrameDrawn();
        float speed = getFrameSpeed();
        // Only a positive rate is reported. The count restarts only after a report, so while no
        // callback is set it keeps running.
        if (speed > 0 && callback != null) {
            callback.onFrameSpeed(speed);
            reset();
        }
    }
}
