/*
 * Holds 30 face-shaping floats, all starting at zero, and lets each named setter write one level
 * into its own fixed set of slots. Together the five setters cover slots 0 to 19 exactly once each
 * (smooth 8 slots, sharpen 5, enlarge 3, slim 2, whiten 2), so slots 20 to 29 are never written
 * and stay 0. getParams exposes the live array, while createZeroParams returns a separate all-zero
 * array of the same length.
 */
package com.ss.android.eyeu.camera.effect;

public class ShapeParams {
    private static final String TAG = ShapeParams.class.getSimpleName();

    private float[] params;

    public ShapeParams() {
        params = new float[30];
        for (int i = 0; i < params.length; i++) {
            params[i] = 0.0f;
        }

    }

    /**
     * Example: setSmoothLevel(0.5f) sets slots 2, 4, 5, 6, 10, 12, 15 and 18 to 0.5 and leaves
     * every other slot unchanged.
     */
    public void setSmoothLevel(float level) {
        if (params != null) {
            params[2] = level;
            params[4] = level;
            params[5] = level;
            params[6] = level;
            params[10] = level;
            params[12] = level;
            params[15] = level;
            params[18] = level;
        }

    }

    public void setWhitenLevel(float level) {
        if (params != null) {
            params[14] = level;
            params[19] = level;
        }
    }

    public void setSlimLevel(float level) {
        if (params != null) {
            params[1] = level;
            params[11] = level;
        }
    }

    public void setEnlargeLevel(float level) {
        if (params != null) {
            params[3] = level;
            params[8] = level;
            params[17] = level;
        }

    }

    public void setSharpenLevel(float level) {
        if (params != null) {
            params[0] = level;
            params[7] = level;
            params[9] = level;
            params[13] = level;
            params[16] = level;
        }

    }

    /**
     * Returns the internal array itself, so later setter calls are visible to anyone holding it
     * and writes by callers change this object.
     */
    public float[] getParams() {
        return params;
    }

    /**
     * Builds a new array each call, independent of params, for callers that need a neutral
     * parameter set.
     */
    public float[] createZeroParams() {
        float[] zeroParams = new float[30];
        for (int i = 0; i < zeroParams.length; i++) {
            zeroParams[i] = 0.0f;
        }
        return zeroParams;
    }
}
