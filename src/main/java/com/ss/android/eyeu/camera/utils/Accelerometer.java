package com.ss.android.eyeu.camera.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows which way up the device is held, from the accelerometer. The direction is shared by all
 * instances: 0 turned left (landscape), 1 upright (the default), 2 turned right, 3 upside down.
 */
public class Accelerometer {
    /**
     * Static, so getDirection needs no instance, and every instance writes the same value.
     */
    private static int direction = 1;

    private SensorManager sensorManager;
    private boolean started = false;

    private SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            // Readings near flat (both axes within 3 m/s^2 of zero) keep the last direction.
            if (Math.abs(x) > 3 || Math.abs(y) > 3) {
                // The stronger axis decides: e.g. x=8, y=2 gives 0; x=1, y=-9 gives 3.
                if (Math.abs(x) > Math.abs(y)) {
                    direction = x > 0 ? 0 : 2;
                } else {
                    direction = y > 0 ? 1 : 3;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public Accelerometer(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        // Reset to upright on start, so a direction from before the last stop is not reported.
        direction = 1;
        sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        sensorManager.unregisterListener(listener);
    }

    public static int getDirection() {
        return direction;
    }
}
