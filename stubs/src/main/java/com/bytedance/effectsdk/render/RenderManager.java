// Stand-in for the effect SDK's RenderManager (native GL effect renderer): the effect models are
// not bundled, so it copies each frame unchanged into the output texture and finds no faces.
package com.bytedance.effectsdk.render;

import android.opengl.GLES20;

import java.io.File;

public class RenderManager implements IRenderInterface {
    private static final int ERROR_NOT_INITIALIZED = -1;
    private static final int ERROR_NO_RESOURCE = -2;

    private static volatile OnRefreshFaceDataListener faceDataListener;

    private boolean initialized;

    public enum Rotation {
        CLOCKWISE_ROTATE_0(0),
        CLOCKWISE_ROTATE_90(1),
        CLOCKWISE_ROTATE_180(2),
        CLOCKWISE_ROTATE_270(3);

        public final int id;

        Rotation(int id) {
            this.id = id;
        }
    }

    public interface OnRefreshFaceDataListener {
        void onRefreshFaceData(int faceCount, int[] faceRects);
    }

    public interface SensetimeCreateListener {
        void onCreate(int ret, String actionCode);
    }

    public static void setOnRefreshFaceDataListener(OnRefreshFaceDataListener listener) {
        faceDataListener = listener;
    }

    /**
     * Succeeds when the model directory exists.
     */
    @Override
    public int init(String modelDir, String license, int flags) {
        initialized = new File(modelDir).isDirectory();
        return initialized ? 0 : ERROR_NO_RESOURCE;
    }

    /**
     * Copies inTexture into outTexture through a framebuffer, restoring the bound one, and reports
     * zero faces. Returns the GL error, 0 when the copy went through.
     */
    @Override
    public int process(int inTexture, int outTexture, int width, int height, Rotation rotation) {
        if (!initialized) {
            return ERROR_NOT_INITIALIZED;
        }
        int[] bound = new int[1];
        int[] framebuffer = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, bound, 0);
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, inTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outTexture);
        GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, bound[0]);
        GLES20.glDeleteFramebuffers(1, framebuffer, 0);
        OnRefreshFaceDataListener listener = faceDataListener;
        if (listener != null) {
            listener.onRefreshFaceData(0, new int[0]);
        }
        return GLES20.glGetError();
    }

    @Override
    public void release() {
        initialized = false;
    }

    @Override
    public void setDeviceRotation(float[] rotation) {
    }

    @Override
    public void setFaceBeauty(String beauty, float smooth, float whiten) {
    }

    @Override
    public void switchSticker(String stickerDir) {
    }

    @Override
    public void setFilter(String filterDir, float intensity) {
    }

    @Override
    public int setReshape(String reshapeDir) {
        return new File(reshapeDir).isDirectory() ? 0 : ERROR_NO_RESOURCE;
    }

    @Override
    public void setReshapeParameter(float[] parameters) {
    }
}
