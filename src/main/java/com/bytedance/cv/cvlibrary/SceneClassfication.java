/*
 * Wraps a native scene-classification library as a lazily created singleton: the library loads
 * when the class initializes, with a warning printed on failure, and instance() runs nativeInit,
 * where 0 means success.
 */
package com.bytedance.cv.cvlibrary;

public class SceneClassfication {
    private static SceneClassfication sInstance;
    private static boolean mInitSuccess;

    static {
        try {
            System.loadLibrary("scene_classfication");
        } catch (UnsatisfiedLinkError e) {
            System.err.println("WARNING: SceneClassfication Could not load library!");
            System.err.print(e);
        }
    }

    public static SceneClassfication instance() {
        if (sInstance == null) {
            sInstance = new SceneClassfication();
            mInitSuccess = sInstance.nativeInit() == 0;
        } else if (!mInitSuccess) {
            mInitSuccess = sInstance.nativeInit() == 0;
        }

        return sInstance;
    }

    public static void safeRelease() {
        if (sInstance != null) {
            sInstance.nativeRelease();
            // Clearing the instance lets the next instance() build and init a new one.
            sInstance = null;
        }

    }

    public native int nativeInit();

    public native int nativeSceneClassfication(byte[] data, int w, int h, int rotate, int[] result);

    public native void nativeRelease();

}
