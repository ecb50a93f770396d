/*
 * Runs the app's own GL passes, all through one framebuffer object and two lazily built programs
 * that share one vertex shader. renderCameraTexture draws the camera's external texture through
 * cameraMatrix into a preview-sized 2D texture, optionally reading it back. drawTexture draws any
 * 2D texture to the surface unchanged. readFrame crops the centre of a preview-sized texture,
 * flips it and reads it back. setPreviewSize and setRenderSize supply the sizes these passes use,
 * so they go first. release drops every GL object, and later calls build them again.
 */
package com.ss.android.eyeu.camera;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ss.android.eyeu.camera.glutils.GlTextureUtils;
import com.ss.android.eyeu.camera.glutils.GlVertices;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The app's own GL passes around the effect engine: the camera's external texture is turned
 * upright (and mirrored for the front camera) into a 2D texture, a 2D texture is drawn to the
 * surface, and a shown frame is read back top row first. Every method needs the GL thread.
 */
public class PreviewRenderer {
    /**
     * Passes positions through unchanged and moves each texture coordinate through uTexMatrix,
     * keeping only x and y; the cropping, rotating and mirroring all happen through this matrix.
     */
    private static final String VERTEX = "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
            + "}\n";
    /**
     * The extension directive has to come first, before samplerExternalOES can be declared for the
     * camera's external texture.
     */
    private static final String FRAGMENT_OES = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES uTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
            + "}\n";
    private static final String FRAGMENT_2D = "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D uTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
            + "}\n";

    /**
     * Direct, native-order copies of CUBE and TEXTURE from asBuffer, which GL reads as client-side
     * vertex arrays on every draw.
     */
    private final FloatBuffer cubeBuffer;
    private final FloatBuffer textureBuffer;
    /**
     * Identity until setCameraOrientation fills it; readMatrix is rebuilt on every readFrame.
     */
    private final float[] cameraMatrix = new float[16];
    private final float[] identityMatrix = new float[16];
    private final float[] readMatrix = new float[16];

    /**
     * A program id of 0 means not yet built; release resets both ids to 0.
     */
    private int oesProgram;
    private int textureProgram;
    /**
     * One framebuffer object shared by both offscreen passes; bindFramebuffer attaches whichever
     * texture the pass writes to.
     */
    private int[] framebuffer;
    private int[] cameraTexture;
    private int[] readTexture;
    /**
     * The size readTexture was made with, so readFrame remakes it only when asked for another
     * size.
     */
    private int readWidth;
    private int readHeight;
    private int previewWidth;
    private int previewHeight;
    /**
     * The viewport that readFrame restores after its offscreen pass.
     */
    private int renderWidth;
    private int renderHeight;

    /**
     * Makes no GL calls; it only fills the vertex buffers and sets both matrices to identity.
     */
    public PreviewRenderer(Context context) {
        cubeBuffer = asBuffer(GlVertices.CUBE);
        textureBuffer = asBuffer(GlVertices.TEXTURE);
        Matrix.setIdentityM(cameraMatrix, 0);
        Matrix.setIdentityM(identityMatrix, 0);
    }

    private static FloatBuffer asBuffer(float[] data) {
        // Four bytes per float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewound so GL reads from the first vertex.
        buffer.put(data).position(0);
        return buffer;
    }

    /**
     * The portrait size of the preview; the camera pass renders into a texture of this size.
     */
    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
        // A null texture, as on the first call, is skipped by deleteTexture.
        deleteTexture(cameraTexture);
        cameraTexture = new int[1];
        GlTextureUtils.createTexture(width, height, cameraTexture, GLES20.GL_TEXTURE_2D);
    }

    /**
     * Only width and height are stored.
     */
    public void setRenderSize(int width, int height, int viewportWidth, int viewportHeight) {
        renderWidth = width;
        renderHeight = height;
    }

    /**
     * Rotates the camera image by the sensor orientation, so it stands upright on a portrait
     * screen; the front camera's image is mirrored like a looking glass.
     */
    public void setCameraOrientation(int degrees, boolean frontFacing) {
        // Built as translate, rotate, scale, translate, so a coordinate is first shifted to centre
        // on 0.5, then mirrored, then rotated, then shifted back. At 90 degrees on the rear
        // camera, (1, 0.5) becomes (0.5, 0), then (0, 0.5), then (0.5, 1).
        Matrix.setIdentityM(cameraMatrix, 0);
        Matrix.translateM(cameraMatrix, 0, 0.5f, 0.5f, 0f);
        Matrix.rotateM(cameraMatrix, 0, degrees, 0f, 0f, 1f);
        Matrix.scaleM(cameraMatrix, 0, frontFacing ? -1f : 1f, 1f, 1f);
        Matrix.translateM(cameraMatrix, 0, -0.5f, -0.5f, 0f);
    }

    /**
     * Draws the camera frame into the preview-sized 2D texture and returns that texture. A
     * non-null buffer receives the frame as RGBA, previewWidth x previewHeight.
     */
    public int renderCameraTexture(int oesTexture, ByteBuffer buffer) {
        // After release, or before any setPreviewSize, the texture is made on first use from the
        // stored size.
        if (cameraTexture == null) {
            setPreviewSize(previewWidth, previewHeight);
        }
        if (oesProgram == 0) {
            oesProgram = createProgram(FRAGMENT_OES);
        }
        // Renders into cameraTexture at the full preview size instead of to the surface.
        bindFramebuffer(cameraTexture[0], previewWidth, previewHeight);
        draw(oesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture, cameraMatrix);
        if (buffer != null) {
            // Rewound so the pixels land at the start of the buffer, which must hold previewWidth
            // * previewHeight * 4 bytes.
            buffer.rewind();
            GLES20.glReadPixels(0, 0, previewWidth, previewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        }
        // Unbinding returns later draws to the surface.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return cameraTexture[0];
    }

    /**
     * Draws a 2D texture into the current viewport of the surface.
     */
    public void drawTexture(int texture) {
        if (textureProgram == 0) {
            textureProgram = createProgram(FRAGMENT_2D);
        }
        // The identity matrix samples the texture as it is.
        draw(textureProgram, GLES20.GL_TEXTURE_2D, texture, identityMatrix);
    }

    /**
     * Reads the centre width x height part of a preview-sized texture (the part the surface
     * shows) as RGBA rows, top row first, into dst; only the top scale part (0..1) of the rows is
     * read. Mirrored left to right when asked.
     */
    public void readFrame(int width, int height, int texture, ByteBuffer dst, float scale, boolean mirror) {
        // Remade only on the first call, after release, or when the requested size changes.
        if (readTexture == null || readWidth != width || readHeight != height) {
            deleteTexture(readTexture);
            readTexture = new int[1];
            GlTextureUtils.createTexture(width, height, readTexture, GLES20.GL_TEXTURE_2D);
            readWidth = width;
            readHeight = height;
        }
        if (textureProgram == 0) {
            textureProgram = createProgram(FRAGMENT_2D);
        }
        // Scales around the centre by the visible share of the preview. The negative y scale flips
        // the image, so rows that glReadPixels returns bottom first come out top first. With a 720
        // x 1280 preview and a 720 x 960 read, cropX is 1 and cropY is 0.75, so texture y runs
        // from 0.875 down to 0.125.
        Matrix.setIdentityM(readMatrix, 0);
        Matrix.translateM(readMatrix, 0, 0.5f, 0.5f, 0f);
        // With no preview size yet, the crop factor is 1, which means no crop.
        float cropX = previewWidth > 0 ? (float) width / previewWidth : 1f;
        float cropY = previewHeight > 0 ? (float) height / previewHeight : 1f;
        Matrix.scaleM(readMatrix, 0, mirror ? -cropX : cropX, -cropY, 1f);
        Matrix.translateM(readMatrix, 0, -0.5f, -0.5f, 0f);
        bindFramebuffer(readTexture[0], width, height);
        draw(textureProgram, GLES20.GL_TEXTURE_2D, texture, readMatrix);
        // Because of the flip, the first rows are the top of the image. For a height of 960 at
        // scale 0.5 this is 480 rows, and a scale above 1 is capped at height. dst needs width *
        // rows * 4 bytes.
        int rows = Math.min(height, Math.round(height * scale));
        dst.rewind();
        GLES20.glReadPixels(0, 0, width, rows, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, dst);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // bindFramebuffer changed the viewport to the read size, so the surface viewport is put
        // back for later drawTexture calls.
        GLES20.glViewport(0, 0, renderWidth, renderHeight);
    }

    /**
     * Nulls and zero ids make the lazy checks rebuild every object on next use; GL ignores
     * deleting program 0.
     */
    public void release() {
        deleteTexture(cameraTexture);
        deleteTexture(readTexture);
        cameraTexture = null;
        readTexture = null;
        if (framebuffer != null) {
            GLES20.glDeleteFramebuffers(1, framebuffer, 0);
            framebuffer = null;
        }
        GLES20.glDeleteProgram(oesProgram);
        GLES20.glDeleteProgram(textureProgram);
        oesProgram = 0;
        textureProgram = 0;
    }

    /**
     * The framebuffer is generated once; each call attaches the target texture and sets the
     * viewport to its size.
     */
    private void bindFramebuffer(int texture, int width, int height) {
        if (framebuffer == null) {
            framebuffer = new int[1];
            GLES20.glGenFramebuffers(1, framebuffer, 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        GLES20.glViewport(0, 0, width, height);
    }

    /**
     * Attribute and uniform locations are looked up on every draw. Each vertex is two floats, and
     * the strip of four vertices covers the whole viewport. The texture is bound to unit 0, then
     * unbound from its target afterwards.
     */
    private void draw(int program, int target, int texture, float[] texMatrix) {
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(position);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glBindTexture(target, 0);
    }

    /**
     * Compiles VERTEX with the given fragment source and links them; GlTextureUtils.checkGlError
     * runs after linking.
     */
    private static int createProgram(String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        GlTextureUtils.checkGlError("createProgram");
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Accepts null, so callers can pass a texture that was never created.
     */
    private static void deleteTexture(int[] texture) {
        if (texture != null) {
            GLES20.glDeleteTextures(1, texture, 0);
        }
    }
}
