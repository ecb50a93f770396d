/*
 * GLES20 helpers that create an empty RGBA texture and log and report a pending GL error. Both
 * must run on a thread with a current GL context.
 */
package com.ss.android.eyeu.camera.glutils;

import android.opengl.GLES20;
import android.util.Log;

import com.ss.android.eyeu.event.EventReporter;

public class GlTextureUtils {
    /**
     * Writes the new texture name into texName[0] and returns it; the texture is left bound to
     * texTarget. It uses linear filtering and edge clamping, and storage of width by height RGBA
     * bytes with undefined contents because no pixel data is passed.
     */
    public static int createTexture(int width, int height, int[] texName, int texTarget) {
        //generate texture for image
        GLES20.glGenTextures(1, texName, 0);
        GLES20.glBindTexture(texTarget, texName[0]);

        GLES20.glTexParameterf(texTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(texTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(texTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(texTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        //allocate empty RGBA storage for the texture
        GLES20.glTexImage2D(texTarget, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                            GLES20.GL_UNSIGNED_BYTE, null);

        return texName[0];
    }

    /**
     * Reads a single error flag per call, so one check reports at most one pending error. For
     * example, code 1282 is logged and reported as "op: glError 0x502".
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Log.e("GlUtil", msg);
            EventReporter.onEvent("error", "warn", "GLError " + msg);
        }
    }
}
