package com.ss.android.eyeu.camera.glutils;

/**
 * Vertex data shared by the GL passes.
 */
public class GlVertices {
    /**
     * A full-screen quad as x, y pairs in triangle-strip order: bottom left, bottom right, top
     * left, top right.
     */
    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Texture coordinates matching CUBE.
     */
    public static final float[] TEXTURE = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };
}
