/*
 * Wraps a native face-information library: the static block loads the "effect" and then the
 * "face_info" native libraries when the class is first initialized, and logs instead of throwing
 * if either is missing. The two enums give each pixel format and rotation the integer id that goes
 * with it. release() frees native state under the instance lock only while the initialized flag is
 * set, and finalize() calls it during garbage collection.
 */
package com.ss.android.eyeu.faceInfo;

import com.bytedance.common.utility.Logger2;

public class FaceInfoManager {
    public enum PixelFormat {
        IES_PIX_FMT_RGBA8888(0),
        IES_PIX_FMT_BGRA8888(1),
        IES_PIX_FMT_BGR888(2),
        IES_PIX_FMT_RGB888(3),
        IES_PIX_FMT_GRAY8(4),
        IES_PIX_FMT_YUV420P(5),
        IES_PIX_FMT_NV12(6),
        IES_PIX_FMT_NV21(7);
        /**
         * Integer code for this format, equal to its declaration position from 0 to 7.
         */
        public int id = 0;

        PixelFormat(int id) {
            this.id = id;
        }
    }

    public enum Rotation {
        CLOCKWISE_ROTATE_0(0),
        CLOCKWISE_ROTATE_90(1),
        CLOCKWISE_ROTATE_180(2),
        CLOCKWISE_ROTATE_270(3);
        /**
         * Integer code for this rotation: 0 to 3 for 0, 90, 180 and 270 degrees clockwise.
         */
        public int id = 0;

        Rotation(int id) {
            this.id = id;
        }
    }

    static {
        // A load failure is caught so the class still initializes; any native method called
        // afterwards then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("effect");
            System.loadLibrary("face_info");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            Logger2.e("RenderManager", e.getMessage());
        }
    }

    private boolean initialized;

    public void release() {
        // Locking on the instance keeps an explicit release() and the one run from finalize() from
        // both freeing native state.
        synchronized (this) {
            if (initialized) {
                nativeRelease();
            }
            // Cleared after the native call, so a second release() does nothing.
            initialized = false;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Runs release() during garbage collection, and super.finalize() runs even if
            // release() throws.
            release();
        } finally {
            super.finalize();
        }
    }

    private native long nativeGetFaceInfo(byte[] data, int width, int height);
    private native int nativeInitFaceDetect(String modelDir);
    private native void nativeRelease();
}
