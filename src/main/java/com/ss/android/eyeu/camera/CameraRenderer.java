/*
 * Drives a live camera preview on a GLSurfaceView. Camera frames land in an external texture; each
 * render pass draws it offscreen, runs it through an effect engine for beauty, sticker, reshape
 * and filter work, and draws the result into a viewport that crops the preview to fill the
 * surface. About once a second a frame is also read back into a byte buffer, and a background
 * handler thread runs face attribute detection or rear-camera scene classification on it,
 * reporting to a RendererListener. onResume and onPause open and release the camera and queue GL
 * setup and teardown, while camera and photo/video switches raise mSwitchingCamera to stop drawing
 * until a queued GL task rebuilds textures and sizes.
 */
package com.ss.android.eyeu.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.bytedance.article.common.utility.Logger;
import com.bytedance.cv.cvlibrary.SceneClassfication;
import com.bytedance.effectsdk.render.IRenderInterface;
import com.bytedance.effectsdk.render.RenderManager;
import com.ss.android.eyeu.camera.effect.BeautyParam;
import com.ss.android.eyeu.camera.effect.EffectConfig;
import com.ss.android.eyeu.camera.effect.EffectManager;
import com.ss.android.eyeu.camera.effect.ShapeParams;
import com.ss.android.eyeu.camera.effect.Sticker;
import com.ss.android.eyeu.camera.glutils.GlTextureUtils;
import com.ss.android.eyeu.camera.glutils.GlVertices;
import com.ss.android.eyeu.camera.glutils.TextureFactory;
import com.ss.android.eyeu.camera.utils.Accelerometer;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.camera.utils.FrameSpeedCalculator;
import com.ss.android.eyeu.camera.utils.RealTimeFrameSpeedCalculator;
import com.ss.android.eyeu.camera.utils.RectUtils;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.event.EventLogger;
import com.ss.android.eyeu.event.EventReporter;
import com.ss.android.eyeu.util.ScreenUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.facealign.FaceSDK;
import org.json.JSONObject;

/**
 * This class is a GLSurfaceView.Renderer.
 *
 * It manages three major components:
 * <ul>
 * <li> Camera, supported by {@link com.ss.android.eyeu.camera.CameraProxy};
 * <li> Special effect library, supported by {@link com.bytedance.effectsdk.render.RenderManager};
 * <li> OpenGL pipeline, supported by {@link com.ss.android.eyeu.camera.PreviewRenderer}
 * </ul>
 */
public class CameraRenderer implements GLSurfaceView.Renderer {

    /**
     * Tag used for every log line in this class.
     */
    private static String TAG = "CameraDisplay";

    /**
     * Portrait preview size: setupTexture stores the camera's reported width as the height and
     * vice versa. Zero means not yet known; resetState sets it back to zero.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * Size of the preview as drawn on the surface, computed by calculateImageRenderSize; one
     * dimension may exceed the surface so the image fills it.
     */
    private int mImageRenderWidth;
    private int mImageRenderHeight;
    /**
     * Viewport origin. It is zero or negative so an overflowing image is centred and the same
     * amount is cut off on each side.
     */
    private int mViewportx;
    private int mViewporty;
    /**
     * Part of the preview that stays visible after cropping, in preview pixels. It sizes
     * mShootBuffer and every readFrame call.
     */
    private int mShootVideoWidth;
    private int mShootVideoHeight;
    /**
     * SystemClock.elapsedRealtime base that reportWarmStart subtracts from when the first frame is
     * drawn.
     */
    private long mResumeTime;

    /**
     * Face count from the previous engine callback. It lets the listener receive one empty array
     * after faces disappear, then go quiet.
     */
    private int mFaceInfoSize;
    /**
     * Guards the single onReset call per setup; weightSwitch clears it so the listener hears again
     * after a rebuild.
     */
    private boolean mFirstFrameSent;

    private int mSurfaceWidth;
    private int mSurfaceHeight;

    /**
     * mMirror is the caller's mirror choice for read-back frames; mMirrorOverride, when true,
     * forces those frames unmirrored.
     */
    private boolean mMirror;
    private boolean mMirrorOverride;

    /**
     * Wall-clock time of the last frame that was read back for detection, see shouldSampleFrame.
     */
    private long mLastSampleTime;
    /**
     * Only reset and cleared here, each time after a null check.
     */
    private RealTimeFrameSpeedCalculator mRealTimeSpeed;

    /**
     * Index i of this array names flag i of the scene classifier's output in detectScene, so its
     * order must match that output.
     */
    public static final String[] SCENE_LABELS = new String[]{
            "street",
            "food",
            "indoor",
            "nightscape",
            "flower",
            "building",
            "hill",
            "lake",
            "sky",
            "sunset",
            "tree",
            "beach",
    };

    /**
     * Single texture the effect engine writes its output into, created lazily on the first draw at
     * the preview size.
     */
    private int[] mPreviewTextures;
    /**
     * RGBA read-back of a sampled frame, 4 bytes per pixel (720x1280 gives 3,686,400 bytes). The
     * GL thread writes it and the face thread reads it, both under the CameraRenderer.class lock.
     */
    private ByteBuffer mPreviewBuffer;
    /**
     * Holds the cropped, shoot-sized frame read from the final texture for captures and the buffer
     * callback.
     */
    private ByteBuffer mShootBuffer;
    /**
     * Created lazily at the preview size next to mPreviewTextures and deleted with it.
     */
    private int[] mShootTextures;

    /**
     * The buffer callback is fed on every drawn frame while set; the frame callback is fed once
     * per setFrameCallback request.
     */
    private BufferCallback mBufferCallback;
    private FrameCallback mFrameCallback;

    private EffectManager mEffect;
    /**
     * -1 means no external texture exists; setupTexture creates one only in that state, and
     * deleteMainTexture restores it.
     */
    protected int mTextureId = -1;
    /**
     * Camera.CameraInfo facing value used to open the camera; checkLightSwitch and
     * toggleCameraIndex flip it.
     */
    private int mCameraIndex = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Volatile because switch methods set it on the caller's thread while the GL thread and the
     * frame-available listener read it to skip drawing.
     */
    private volatile boolean mSwitchingCamera = false;
    /**
     * One-shot capture request that setFrameCallback raises and onDrawFrame clears after serving
     * it.
     */
    private boolean mShootReq = false;
    /**
     * While true, the surface callbacks return at once; onPause sets it before releasing the
     * camera.
     */
    private boolean mPaused = false;

    /**
     * Set at the end of onSurfaceCreated and cleared by the pause cleanup; queued effect tasks and
     * notify methods do nothing without it.
     */
    private boolean mGLInited = false;
    /**
     * True only after the engine's init returned 0; onDrawFrame draws nothing and the notify
     * methods return early while it is false.
     */
    private boolean mFXInited = false;

    public com.ss.android.eyeu.camera.CameraProxy mCamera;
    private GLSurfaceView mDisplay;

    /**
     * Direct, native-order copy of GlVertices.CUBE, 4 bytes per float, filled once in the
     * constructor.
     */
    private FloatBuffer mGLCubeBuffer;

    private PreviewRenderer mPreviewRenderer;
    private IRenderInterface mREInstance;
    /**
     * Receives camera frames into mTextureId; created in setupTexture and released during pause
     * cleanup and weightSwitch.
     */
    private SurfaceTexture mSurfaceTexture;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private SensorListener mSensorListener;
    /**
     * Background thread and handler for face and scene detection, so that work stays off the GL
     * thread.
     */
    private HandlerThread mFaceHandlerThread;
    private Handler mFaceHandler;
    private Handler mMainHandler;
    private FaceSDK mFaceSDK;
    private SceneClassfication mSceneClassfication;


    /**
     * Fed by the effect engine. nFaceRects packs four ints per face as left, top, right, bottom,
     * so face 1 uses indices 4 to 7.
     */
    private RenderManager.OnRefreshFaceDataListener mFaceDataListener = new RenderManager.OnRefreshFaceDataListener() {
        @Override
        public void onRefreshFaceData(int nFacesNum, int[] nFaceRects) {
            // Calls the listener when faces are present, or once with an empty array right after a
            // nonzero count; repeated zero counts are not reported.
            if ((nFacesNum > 0 || mFaceInfoSize != 0) && mRendererListener != null) {
                Rect[] rects = new Rect[nFacesNum];
                for (int i = 0; i < nFacesNum; i++) {
                    rects[i] = new Rect(nFaceRects[i * 4], nFaceRects[i * 4 + 1], nFaceRects[i * 4 + 2], nFaceRects[i * 4 + 3]);
                }
                mRendererListener.onFocusAreas(rects);
            }
            mFaceInfoSize = nFacesNum;
        }
    };

    private Context mContext;

    /**
     * Read at capture time unless a frame callback asked for the override.
     */
    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    /**
     * Registration goes through the static RenderManager setter; passing null detaches the
     * listener.
     */
    public void setFaceListenerEnabled(boolean enabled) {
        if (enabled) {
            RenderManager.setOnRefreshFaceDataListener(mFaceDataListener);
        } else {
            RenderManager.setOnRefreshFaceDataListener(null);
        }
    }

    /**
     * Stores the effect at once, then, unless effects are disabled, queues a GL-thread task that
     * pushes all effect parts and calls the callback. The callback is not called when effects are
     * disabled or GL is not initialised.
     */
    public void setCameraEffect(EffectManager effect, final ReadyCallback callback) {
        mEffect = effect;
        if (!mEffectDisabled) {
            mDisplay.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The queued task may run before the surface exists or after pause cleanup,
                    // when there is no engine state to update.
                    if (!mGLInited) {
                        Logger.w(TAG, "setCameraEffect ERROR! GLNative Not initialized!");
                        return;
                    }
                    notifyEffectChange();
                    if (callback != null) {
                        callback.onReady();
                    }
                }
            });
        }
    }

    /**
     * Receives a duplicate of the shoot buffer, so its position and limit are its own while the
     * content is shared.
     */
    public interface FrameCallback {
        public void onFrame(ByteBuffer frame, int width, int height);
    }

    /**
     * Receives the shoot buffer itself on every frame; the next frame overwrites its content.
     */
    public interface BufferCallback {
        public void onBuffer(ByteBuffer frame);
    }

    public interface ReadyCallback {
        public void onReady();
    }

    private boolean mWarmStartReported;

    /**
     * Must run before the view is attached: setEGLContextClientVersion has to precede setRenderer.
     * Render-when-dirty mode means frames are drawn only on requestRender, which
     * frameAvailableListener issues for each camera frame.
     */
    public CameraRenderer(Context context, RendererListener listener, GLSurfaceView view) {
        ScreenUtils.init(context);
        mCamera = new CameraProxy(context);
        mDisplay = view;
        mRendererListener = listener;
        mContext = context;
        view.setEGLContextClientVersion(2);
        view.setRenderer(this);
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        mGLCubeBuffer = ByteBuffer.allocateDirect(GlVertices.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLCubeBuffer.put(GlVertices.CUBE).position(0);

        mPreviewRenderer = new PreviewRenderer(mContext);

        mREInstance = new RenderManager();

        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Rotation-vector sensor whose first four values SensorListener forwards to the effect
        // engine.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        mSensorListener = new SensorListener();

        mMainHandler = new Handler(Looper.getMainLooper());

        // Started here and stopped only by destroy, so a renderer that is never destroyed keeps
        // this thread alive.
        mFaceHandlerThread = new HandlerThread("FaceAttrThread");
        mFaceHandlerThread.start();
        mFaceHandler = new FaceHandler(mFaceHandlerThread.getLooper());
        mFaceSDK = FaceSDK.getInstance();
        mSceneClassfication = SceneClassfication.instance();
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        Logger.i(TAG, "onSurfaceCreated>>");
        synchronized (this) {
            if (mPaused) {
                return;
            }
            GLES20.glEnable(GLES20.GL_DITHER);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            synchronized (this) {
                synchronized (this) {
                    if (mCamera.getCamera() != null) {
                        setupTexture();
                    } else {
                        Logger.e(TAG, "onSurfaceCreated getCamera is null !!!");
                    }
                }
            }
            mGLInited = true;
        }
        Logger.d(TAG, "onSurfaceCreated<<");
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        Logger.i(TAG, "onSurfaceChanged>>");
        Logger.i(TAG, "onSurfaceChanged " + width + "x" + height + " thread name = " + Thread.currentThread().getName());
        if (mPaused) {
            return;
        }
        mSurfaceHeight = height;
        mSurfaceWidth = width;

        synchronized (this) {
            if (mCamera.getCamera() != null && mPreviewWidth != 0 && mPreviewHeight != 0) {
                adjustViewPort();
                mPreviewRenderer.setPreviewSize(mPreviewWidth, mPreviewHeight);
            } else {
                Logger.e(TAG, "onSurfaceChanged getCamera is null !!!");
            }
        }
        reportResolution();
        Logger.i(TAG, "onSurfaceChanged<<");
    }

    /**
     * Needs both the surface size and the preview size; returns without touching GL until both are
     * nonzero.
     */
    private void adjustViewPort() {
        Logger.i(TAG, "adjustViewPort begin");
        // 确保surface宽高和预览图像宽高均计算完毕再去刷新surface
        if (mSurfaceWidth == 0 || mSurfaceHeight == 0 || mPreviewWidth == 0 || mPreviewHeight == 0) {
            Logger.i(TAG, "adjustViewPort data illegal! mSurfaceWidth * mSurfaceHeight = " + mSurfaceWidth + "X" + mSurfaceHeight + ", mPreviewImageWidth * mPreviewImageHeight = " + mPreviewWidth + "X" + mPreviewHeight);
            return;
        }
        calculateImageRenderSize();

        Logger.i(TAG, "adjustViewPort mViewportx * mViewporty = " + mViewportx + "x" + mViewporty);
        Logger.i(TAG, "adjustViewPort mImageRenderWidth * mImageRenderHeight = " + mImageRenderWidth + "x" + mImageRenderHeight);
        // The viewport may start at a negative offset and extend past the surface, which crops the
        // overflow.
        GLES20.glViewport(mViewportx, mViewporty, mImageRenderWidth, mImageRenderHeight);

        // The render size is passed as both the input and the output size of the preview renderer.
        mPreviewRenderer.setRenderSize(mImageRenderWidth, mImageRenderHeight, mImageRenderWidth, mImageRenderHeight);
        Logger.i(TAG, "adjustViewPort end");
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        if (mSwitchingCamera || !mFXInited || mCamera.getCamera() == null) {
            return;
        }

        // Buffers and textures are rebuilt lazily because resetState and releaseTextures null them
        // during teardown; the sizes in use are whatever was computed before this frame.
        if (mPreviewBuffer == null) {
            mPreviewBuffer = ByteBuffer.allocate(mPreviewWidth * mPreviewHeight * 4);
        }
        if (mShootBuffer == null) {
            mShootBuffer = ByteBuffer.allocate(mShootVideoWidth * mShootVideoHeight * 4);
        }

        if (mPreviewTextures == null) {
            mPreviewTextures = new int[1];
            GlTextureUtils.createTexture(mPreviewWidth, mPreviewHeight, mPreviewTextures, GLES20.GL_TEXTURE_2D);
        }
        if (mShootTextures == null) {
            mShootTextures = new int[1];
            GlTextureUtils.createTexture(mPreviewWidth, mPreviewHeight, mShootTextures, GLES20.GL_TEXTURE_2D);
        }

        if (mSurfaceTexture != null) {
            // Latches the newest camera image into mTextureId; it must run before that texture is
            // sampled below.
            mSurfaceTexture.updateTexImage();
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            int fboId;

            GlTextureUtils.checkGlError("mPreRGBABuffer before");
            // At most once per second, the renderer also reads the offscreen image into
            // mPreviewBuffer under the class lock the face thread uses, then message 1 asks that
            // thread to run detection on it.
            if (shouldSampleFrame()) {
                synchronized (CameraRenderer.class) {
                    fboId = mPreviewRenderer.renderCameraTexture(mTextureId, mPreviewBuffer);
                }
                mFaceHandler.sendEmptyMessage(1);
            } else {
                // A null buffer renders without any read-back.
                fboId = mPreviewRenderer.renderCameraTexture(mTextureId, null);
            }
            GlTextureUtils.checkGlError("mPreRGBABuffer end");

            GlTextureUtils.checkGlError("process before");

            int dstId = fboId;
            // The engine reads fboId and writes mPreviewTextures[0]. On result 0 that output is
            // drawn; on any other result the unprocessed offscreen image is drawn and the code is
            // reported as an event.
            int processResult = mREInstance.process(fboId, mPreviewTextures[0], mPreviewWidth, mPreviewHeight, getDisplayRotation());
            GlTextureUtils.checkGlError("process end");
            if (processResult == 0) {
                dstId = mPreviewTextures[0];
            } else {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("process_code", "" + processResult);
                    EventReporter.onEvent("effect_process_fail", jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Set again right before the final draw so the output lands in the cropped viewport
            // whatever GL state the steps above left.
            GLES20.glViewport(mViewportx, mViewporty, mImageRenderWidth, mImageRenderHeight);

            mPreviewRenderer.drawTexture(dstId);

            // Reads the shown image back at shoot size when a capture is pending or a buffer
            // callback is set. The override forces no mirroring, e.g. mMirror true with override
            // true reads unmirrored.
            if (mShootReq || mBufferCallback != null) {
                mShootBuffer.rewind();
                boolean mirror = mMirrorOverride ? false : mMirror;
                mPreviewRenderer.readFrame(mShootVideoWidth, mShootVideoHeight, dstId, mShootBuffer, mIntensity, mirror);
            }
            // One capture per request: the flag is cleared even when no frame callback is set.
            if (mShootReq) {
                mShootReq = false;
                if (mFrameCallback != null) {
                    mFrameCallback.onFrame(mShootBuffer.duplicate(), mShootVideoWidth, mShootVideoHeight);
                }
            }

            if (mBufferCallback != null) {
                mBufferCallback.onBuffer(mShootBuffer);
            }

            updateFrameSpeed();

            // App-wide first-frame flag, so the warm-start report runs at most once per process.
            if (!EyeUApplication.getInstance().isFirstFrameReady()) {
                EyeUApplication.getInstance().setFirstFrameReady();
                reportWarmStart();
            }

            // onReset goes to the listener once per setup; this line requires mRendererListener to
            // be non-null.
            if (!mFirstFrameSent) {
                mFirstFrameSent = true;
                mRendererListener.onReset();
            }
        }
    }

    /**
     * Reports only during a warm start and only once per renderer. Durations outside 1 to 19,999
     * ms are dropped, but the reported flag is still set.
     */
    private void reportWarmStart() {
        if (!mWarmStartReported && EyeUApplication.getInstance().isWarmStart()) {
            long duration = SystemClock.elapsedRealtime() - mResumeTime;
            if (duration > 0 && duration < 20000) {
                EventLogger.logValue("warm_start_frame_ready", "duration", (int)duration);
            }
            mWarmStartReported = true;
        }
    }

    /**
     * Frames are counted only while the calculator has been started.
     */
    private void updateFrameSpeed() {
        if (mFrameSpeed != null && mFrameSpeed.isStarted()) {
            mFrameSpeed.onFrameDrawn();
        }
    }

    /**
     * True at most once per FRAME_SPEED_SAMPLE_INTERVAL ms. With the last sample at 10,000, a
     * frame at 10,900 gets false and one at 11,001 gets true and becomes the new stamp. The first
     * call is true because the stamp starts at 0.
     */
    private boolean shouldSampleFrame() {
        if (System.currentTimeMillis() - mLastSampleTime > FRAME_SPEED_SAMPLE_INTERVAL) {
            mLastSampleTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Passed to readFrame for both captures and buffer callbacks; 1.0 is the default that
     * clearCallbacks restores.
     */
    private float mIntensity = 1.0f;

    /**
     * Clears the mirror override so continuous buffers follow mMirror.
     */
    public void setBufferCallback(BufferCallback callback, float intensity) {
        mMirrorOverride = false;
        mBufferCallback = callback;
        mIntensity = intensity;
    }

    /**
     * Leaves any pending frame callback and capture request in place.
     */
    public void clearCallbacks() {
        mBufferCallback = null;
        mIntensity = 1.0f;
    }

    public void setFrameCallback(FrameCallback callback, float intensity) {
        setFrameCallback(callback, intensity, false);
    }

    /**
     * Asks for one capture on the next drawn frame. The mirror argument becomes the override, and
     * it stays set until setBufferCallback clears it.
     */
    public void setFrameCallback(FrameCallback callback, float intensity, boolean mirror) {
        mFrameCallback = callback;
        mShootReq = true;
        mIntensity = intensity;
        mMirrorOverride = mirror;
    }

    /**
     * Runs on the GL thread. It makes the external texture and SurfaceTexture only when none
     * exist, picks a preview size, sets the camera orientation on the preview renderer, then
     * starts the preview from the main thread.
     */
    private void setupTexture() {
        Logger.i(TAG, "setupTextureAndPreview begin");
        if (mTextureId == -1) {
            mTextureId = TextureFactory.createExternalTexture();

            mSurfaceTexture = new SurfaceTexture(mTextureId);
            mSurfaceTexture.setOnFrameAvailableListener(frameAvailableListener);
            Logger.d(TAG, "setupTextureAndPreview mSurfaceTexture created, mTextureId = " + mTextureId);
        }
        if (mCamera.getCamera() != null) {
            //rational size of preview
            if (choosePreviewSize()) {
                Camera.Size size = mCamera.getPreviewSize2();
                if (size != null) {
                    Logger.d(TAG, "setupTextureAndPreview choosePreviewSize success, size != null size.width = " + size.width + ", size.height = " + size.height);
                    // Camera sizes are swapped into portrait: a reported 1920x1080 becomes
                    // mPreviewWidth 1080 and mPreviewHeight 1920. When no size is available,
                    // 720x1280 is used.
                    mPreviewHeight = size.width;
                    mPreviewWidth = size.height;
                } else {
                    mPreviewHeight = 1280;
                    mPreviewWidth = 720;
                }
                Logger.d(TAG, "setupTextureAndPreview  mPreviewImageWidth: " + mPreviewWidth + ", " + "mPreviewImageHeight: " + mPreviewHeight);
            } else {
                mPreviewHeight = 1280;
                mPreviewWidth = 720;
                Logger.e(TAG, "setupTextureAndPreview choosePreviewSize fail !!!");
            }
            boolean frontFacing = mCamera.isFrontFacing();
            mPreviewRenderer.setCameraOrientation(mCamera.getOrientation(), frontFacing);
            // startPreview is posted to the main thread, and the listener learns the new size only
            // after preview has been started there.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCamera.startPreview(mSurfaceTexture, null);
                    if (mRendererListener != null) {
                        mRendererListener.onSizeChanged(mPreviewWidth, mPreviewHeight);
                    }
                }
            });
        } else {
            Logger.e(TAG, "setupTextureAndPreview getCamera is null !!!");
            EventReporter.onLabelEvent("error", "crash", "getCamera is null");
        }
        Logger.i(TAG, "setupTextureAndPreview end");
    }

    /**
     * Chooses the requested preview size and which resolution report applies; switchPhotoVideo
     * changes it.
     */
    boolean photoMode = true;

    /**
     * Requests 1920x1080 in photo mode and 1280x720 in video mode; the size actually used is read
     * afterwards from the proxy.
     */
    private boolean choosePreviewSize() {
        int width;
        int height;

        if (photoMode) {
            width = 1920;
            height = 1080;
        } else {
            width = 1280;
            height = 720;
        }
        return mCamera.choosePreviewSize(width, height);
    }

    /**
     * Scales the preview to fill the surface without distortion, sets a centring viewport and the
     * visible shoot size. Example: surface 1080x2160 (ratio 0.5) and preview 1080x1920 (0.5625)
     * take the last branch, giving render 1215x2160, viewport x = -(135/2) = -67, shoot width
     * 1080*1080/1215 = 960, so the shoot size is 960x1920.
     */
    private void calculateImageRenderSize() {
        Logger.i(TAG, "calculateImageRenderSize begin ");
        if (mSurfaceWidth == 0 || mSurfaceHeight == 0 || mPreviewWidth == 0 || mPreviewHeight == 0) {
            Logger.i(TAG, "calculateImageRenderSize input data illegal! mSurfaceWidth * mSurfaceHeight = "
                    + mSurfaceWidth + "X" + mSurfaceHeight + ", mPreviewImageWidth * mPreviewImageHeight = "
                    + mPreviewWidth + "X" + mPreviewHeight);
            return;
        }
        float screenRatio = (float)(mSurfaceWidth)/(float)(mSurfaceHeight);
        float previewImageRatio = (float)(mPreviewWidth) / (float)(mPreviewHeight);
        Logger.i(TAG, "calculateImageRenderSize screenRatio = " + screenRatio + ", previewImageRatio = " + previewImageRatio);

        // Surface wider than the preview: fit the width and crop the height. Surface 1200x1920
        // with preview 720x1280 gives height round(1200/0.5625) = 2133, viewport y = -(213/2) =
        // -106, shoot height 1280*1920/2133 = 1152.
        if (screenRatio > previewImageRatio) {
            mImageRenderWidth = mSurfaceWidth;
            mImageRenderHeight = (int) Math.round(mSurfaceWidth / previewImageRatio);
            Logger.i(TAG, "calculateImageRenderSize1 mImageRenderWidth = " + mImageRenderWidth + ", mImageRenderHeight = " + mImageRenderHeight);

            mViewportx = 0;
            mViewporty = -1 * (((mImageRenderHeight - mSurfaceHeight)/2));
            Logger.e(TAG, "calculateImageRenderSize1 mViewportx = " + mViewportx + ", mViewporty = " + mViewporty);

            // The product and division are integer arithmetic, so the fraction is dropped before
            // Math.round sees it.
            mShootVideoHeight = Math.round(mPreviewHeight * mSurfaceHeight / mImageRenderHeight);
            mShootVideoWidth = mPreviewWidth;
            Logger.e(TAG, "calculateImageRenderSize1 mShootVideoHeight = " + mShootVideoHeight + ", mShootVideoWidth = " + mShootVideoWidth);
        } else if (screenRatio == previewImageRatio) {
            mImageRenderWidth = mSurfaceWidth;
            mImageRenderHeight = mSurfaceHeight;
            Logger.i(TAG, "calculateImageRenderSize2 mImageRenderWidth = " + mImageRenderWidth + ", mImageRenderHeight = " + mImageRenderHeight);

            mViewportx = 0;
            mViewporty = 0;
            Logger.d(TAG, "calculateImageRenderSize2 mViewportx = " + mViewportx + ", mViewporty = " + mViewporty);

            mShootVideoHeight = mPreviewHeight;
            mShootVideoWidth = mPreviewWidth;
            Logger.d(TAG, "calculateImageRenderSize2 mShootVideoHeight = " + mShootVideoHeight + ", mShootVideoWidth = " + mShootVideoWidth);
        } else {
            mImageRenderHeight = mSurfaceHeight;
            mImageRenderWidth = (int)Math.round(mSurfaceHeight * previewImageRatio);
            Logger.i(TAG, "calculateImageRenderSize3 mImageRenderWidth = " + mImageRenderWidth + ", mImageRenderHeight = " + mImageRenderHeight);

            mViewportx = -1 * (((mImageRenderWidth - mSurfaceWidth)/2));
            mViewporty = 0;
            Logger.e(TAG, "calculateImageRenderSize3 mViewportx = " + mViewportx + ", mViewporty = " + mViewporty);

            mShootVideoHeight = mPreviewHeight;
            mShootVideoWidth = Math.round(mPreviewWidth * mSurfaceWidth / mImageRenderWidth);
            Logger.e(TAG, "calculateImageRenderSize3 mShootVideoHeight = " + mShootVideoHeight + ", mShootVideoWidth = " + mShootVideoWidth);
        }
        Logger.i(TAG, "calculateImageRenderSize end ");
    }


    /**
     * Zero until the viewport has been computed, and zero again while a rebuild is in progress.
     */
    public int getShootVideoWidth() {
        return mShootVideoWidth;
    }

    public int getShootVideoHeight() {
        return mShootVideoHeight;
    }

    /**
     * Opens the camera if none is open, using the back camera on single-camera devices. If opening
     * fails it returns before resuming the view or the sensor. Otherwise it resumes the
     * GLSurfaceView, queues engine init on the GL thread and registers the rotation sensor.
     */
    public void onResume() {
        Logger.i(TAG, "onResume>>");
        mPaused = false;
        synchronized (this) {
            if (mCamera.getCamera() == null) {
                if (mCamera.getCameraCount() == 1) {
                    mCameraIndex = Camera.CameraInfo.CAMERA_FACING_BACK;
                }
                if (!mCamera.openCamera(mCameraIndex)) {
                    Logger.e(TAG, "onResume openCamera fail, will return.");
                    return;
                }
            }
        }
        mDisplay.forceLayout();
        mDisplay.requestRender();
        mDisplay.onResume();
        mDisplay.queueEvent(() -> initFXProcessor());
        mSensorManager.registerListener(mSensorListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        Logger.i(TAG, "onResume<<");
    }

    /**
     * Does nothing once destroy has cleared the create listener. The init result sets mFXInited,
     * so a failed init keeps onDrawFrame from drawing, and either outcome is reported with its
     * code.
     */
    private void initFXProcessor() {
        if (mREInstance == null || mSensetimeListener == null) {
            return;
        }
        int initResult = mREInstance.init(EyeUResourceUtils.getResourceDir("model", "model"), "nexus", 0);
        if (initResult == 0) {
            mFXInited = true;
        } else {
            mFXInited = false;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("init_result", "" + mFXInited);
            jsonObject.put("init_code", "" + initResult);
            EventReporter.onEvent("face_detect_init_result", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "initFXProcessor initResult --> " + mFXInited);
    }


    /**
     * mPaused is set first so surface callbacks skip work, and the camera is released on the
     * calling thread. GL cleanup is queued to the GL thread: engine, textures, SurfaceTexture,
     * then preview renderer and sizes, and only if GL was initialised.
     */
    public void onPause() {
        Logger.i(TAG, "onPause");
        mPaused = true;
        pauseFrameSpeed();
        synchronized (this) {
            mCamera.releaseCamera();
        }
        Logger.d(TAG, "Release camera");

        mDisplay.queueEvent(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "GLThread cleanup>> mGLInited=" + mGLInited);
                if (mGLInited) {
                    if (mFXInited) {
                        mREInstance.release();
                        mFXInited = false;
                    }
                    releaseTextures();
                    if (mSurfaceTexture != null) {
                        mSurfaceTexture.release();
                        mSurfaceTexture = null;
                    }
                    mPreviewRenderer.release();
                    resetState();

                    mGLInited = false;
                    Logger.i(TAG, "GLThread cleanup<<");
                }
            }
        });

        mDisplay.onPause();
        mSensorManager.unregisterListener(mSensorListener);
        if (mRealTimeSpeed != null) {
            mRealTimeSpeed.clearCallback();
        }
    }

    /**
     * Resets both speed calculators so measurements restart after a pause, a switch or an effect
     * change.
     */
    private void pauseFrameSpeed() {
        if (mFrameSpeed != null) {
            mFrameSpeed.reset();
        }
        if (mRealTimeSpeed != null) {
            mRealTimeSpeed.reset();
        }
    }

    /**
     * In render-when-dirty mode this listener is what drives drawing; frames arriving during a
     * switch request no render.
     */
    private SurfaceTexture.OnFrameAvailableListener frameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            if (mSwitchingCamera == false) {
                mDisplay.requestRender();
            }
        }
    };

    /**
     * Clearing the create listener makes later initFXProcessor calls return early. The face thread
     * is quit and joined, so a detection already running finishes before the classifier is
     * released.
     */
    public void destroy() {
        mSensetimeListener = null;
        RenderManager.setOnRefreshFaceDataListener(null);
        mFaceHandlerThread.quit();
        try {
            mFaceHandlerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        SceneClassfication.safeRelease();
    }

    /**
     * Must run on the GL thread. Afterwards mTextureId is -1 and both lazy textures are null, so
     * setupTexture and onDrawFrame recreate them.
     */
    protected void releaseTextures() {
        Logger.i(TAG, "delete textures");
        deleteMainTexture();
        deleteShootTextures();
    }

    private void deleteMainTexture() {
        if (mTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
        }
        mTextureId = -1;
    }

    private void deleteShootTextures() {
        if (mPreviewTextures != null) {
            GLES20.glDeleteTextures(1, mPreviewTextures, 0);
            mPreviewTextures = null;
        }

        if (mShootTextures != null) {
            GLES20.glDeleteTextures(1, mShootTextures, 0);
            mShootTextures = null;
        }
    }

    /**
     * When true, the notify methods push empty sticker and filter, zero beauty and zero reshape
     * values instead of the current effect.
     */
    private boolean mEffectDisabled = false;

    /**
     * The flag flips right away on the calling thread, before the queued task runs, so that task
     * already sees effects disabled and pushes the cleared values. Repeated calls while disabled
     * do nothing.
     */
    public void disableEffect() {
        if (!mEffectDisabled) {
            mDisplay.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (!mGLInited) {
                        Logger.w(TAG, "disableEffect ERROR! GLNative Not initialized!");
                        return;
                    }
                    notifyEffectChange();
                }
            });
            mEffectDisabled = true;
        }
    }

    /**
     * Mirror of disableEffect: the flag clears before the queued task runs, so the task pushes the
     * stored effect back.
     */
    public void enableEffect() {
        if (mEffectDisabled) {
            mDisplay.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (!mGLInited) {
                        Logger.w(TAG, "enableEffect ERROR! GLNative Not initialized!");
                        return;
                    }
                    notifyEffectChange();

                }
            });
            mEffectDisabled = false;
        }
    }

    /**
     * Returns false when the mode is unchanged. Otherwise drawing stops, the camera is reopened on
     * the calling thread, and a full GL rebuild is queued. photoMode is updated first so
     * choosePreviewSize on the GL thread asks for the new size.
     */
    public boolean switchPhotoVideo(boolean photoMode) {
        boolean switched;
        if (this.photoMode == photoMode) {
            switched = false;
        } else {
            mSwitchingCamera = true;
            switched = true;
            this.photoMode = photoMode;
            mCamera.stopPreview();
            mCamera.releaseCamera();
            mCamera.openCamera(mCameraIndex);
            weightSwitch();
        }
        return switched;
    }

    /**
     * Used when the new camera keeps the current preview size, so the engine and the viewport are
     * kept. Because releaseTextures sets mTextureId to -1, setupTexture makes a new external
     * texture and SurfaceTexture and restarts the preview.
     */
    private void lightSwitch() {
        mDisplay.queueEvent(new Runnable() {
            @Override
            public void run() {
                releaseTextures();

                if (mCamera.getCamera() != null) {
                    setupTexture();
                }

                // Clearing the flag before requestRender lets the requested frame actually draw.
                mSwitchingCamera = false;
                mDisplay.requestRender();
                pauseFrameSpeed();

                reportResolution();
            }
        });
    }

    /**
     * Full rebuild on the GL thread. The engine is released before it is re-initialised, and
     * resetState zeroes the sizes so setupTexture sets them afresh and adjustViewPort recomputes
     * against the surface size, which is kept. notifyEffectChange follows init so the current
     * effects are applied to the new engine.
     */
    private void weightSwitch() {
        final long startTime = System.currentTimeMillis();
        mDisplay.queueEvent(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "changePreviewSize gl begin.");
                if (mFXInited) {
                    mREInstance.release();
                    mFXInited = false;
                }

                releaseTextures();

                if (mSurfaceTexture != null) {
                    mSurfaceTexture.release();
                    mSurfaceTexture = null;
                }

                mPreviewRenderer.release();
                resetState();
                // With no open camera, everything stays reset and drawing resumes only to skip
                // frames in onDrawFrame.
                if (mCamera.getCamera() != null) {
                    initFXProcessor();
                    notifyEffectChange();

                    GLES20.glEnable(GLES20.GL_DITHER);
                    GLES20.glClearColor(0, 0, 0, 0);
                    GLES20.glEnable(GLES20.GL_DEPTH_TEST);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                    setupTexture();
                    adjustViewPort();
                    if (mPreviewWidth != 0 && mPreviewHeight != 0) {
                        mPreviewRenderer.setPreviewSize(mPreviewWidth, mPreviewHeight);
                    } else {
                        Logger.e(TAG, "switchCamera mPreviewImageWidth = " + mPreviewWidth + ", mPreviewImageHeight = " + mPreviewHeight);
                    }
                } else {
                    Logger.e(TAG, "switchCamera getCamera is null !!!");
                }
                // Clearing mFirstFrameSent makes the listener get onReset again on the first frame
                // after the rebuild.
                mSwitchingCamera = false;
                mFirstFrameSent = false;
                mDisplay.requestRender();
                pauseFrameSpeed();
                reportResolution();
                Logger.d(TAG, "changePreviewSize time consume: " + (System.currentTimeMillis() - startTime));
                Logger.i(TAG, "changePreviewSize gl end.");
            }
        });
    }



    /**
     * Only changes the facing while no camera is open, so it affects the next onResume;
     * single-camera devices are always pinned to the back camera.
     */
    public void toggleCameraIndex() {
        synchronized (this) {
            if (mCamera.getCamera() == null) {
                if (Camera.CameraInfo.CAMERA_FACING_FRONT == mCameraIndex) {
                    mCameraIndex = Camera.CameraInfo.CAMERA_FACING_BACK;
                } else {
                    mCameraIndex = Camera.CameraInfo.CAMERA_FACING_FRONT;
                }
                if (mCamera.getCameraCount() == 1) {
                    mCameraIndex = Camera.CameraInfo.CAMERA_FACING_BACK;
                }
            }
        }
    }

    /**
     * Refuses on single-camera devices or while a switch is running. The flag is raised before
     * checkLightSwitch closes and reopens the camera on this thread, so no frame is drawn from the
     * closed camera.
     */
    public void switchCamera() {
        Logger.d(TAG, "switchCamera begin");
        if (Camera.getNumberOfCameras() == 1 || mSwitchingCamera) {
            if (mSwitchingCamera) {
                Logger.d(TAG, "switchCamera, is camera changing, will return");
            } else {
                Logger.d(TAG, "switchCamera, this device only exist one camera, cannot switch!");
            }
            return;
        }
        mSwitchingCamera = true;
        boolean isLightSwitch = checkLightSwitch();
        Logger.d(TAG, "switchCamera isLightSwitch: " + isLightSwitch);
        if (isLightSwitch) {
            Logger.d(TAG, "switchCamera will enter light class switch.");
            lightSwitch();
        } else {
            Logger.d(TAG, "switchCamera will enter weight class switch.");
            weightSwitch();
        }
        Logger.d(TAG, "switchCamera end");
    }

    /**
     * Flips the facing, reopens the camera and compares its chosen size with the current one,
     * which is stored swapped. Example: mPreviewWidth 1080 and mPreviewHeight 1920 give 1920x1080,
     * and a new size of 1920x1080 allows a light switch. The camera is reopened whatever the
     * result, and any unknown index becomes front.
     */
    private boolean checkLightSwitch() {
        Logger.d(TAG, "isCanLightSwitch begin ..........");
        boolean isCanLightSwitch = false;

        Camera.Size size;

        synchronized (this) {
            if (mCameraIndex == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mCameraIndex = Camera.CameraInfo.CAMERA_FACING_FRONT;
            } else if (mCameraIndex == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mCameraIndex = Camera.CameraInfo.CAMERA_FACING_BACK;
            } else {
                mCameraIndex = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }

            mCamera.stopPreview();
            mCamera.releaseCamera();

            mCamera.openCamera(mCameraIndex);

            if (choosePreviewSize()) {
                size = mCamera.getPreviewSize2();
                int dstWidth = size != null ? size.width : 0;
                int dstHeight = size != null ? size.height : 0;

                int srcWidth = mPreviewHeight;
                int srcHeight = mPreviewWidth;

                Logger.d(TAG, "switchCamera size.width = " + dstWidth + ", size.height = " + dstHeight + ", mPreviewImageHeight = " + srcWidth + ", mPreviewImageWidth = " + srcHeight);
                if (size != null && srcWidth == size.width && srcHeight == size.height) {
                    isCanLightSwitch = true;
                }
            }
        }

        Logger.d(TAG, "isCanLightSwitch end ..........");
        return isCanLightSwitch;
    }


    /**
     * Zero sizes make adjustViewPort and onSurfaceChanged skip their work until setupTexture sets
     * new ones.
     */
    private void resetState() {
        // The buffers go first, under the face thread's lock, so that thread never reads the zero
        // sizes below with a buffer still set.
        synchronized (CameraRenderer.class) {
            mPreviewBuffer = null;
            mShootBuffer = null;
        }
        mPreviewWidth = 0;
        mPreviewHeight = 0;
        mImageRenderWidth = 0;
        mImageRenderHeight = 0;
        mViewportx = 0;
        mViewporty = 0;
        mShootVideoWidth = 0;
        mShootVideoHeight = 0;
    }

    /**
     * Ignored when no camera is open.
     */
    public void setFlash(boolean flash) {
        Logger.d(TAG, "makeCameraFlash " + flash);
        if (mCamera.getCamera() != null) {
            mCamera.setTorch(flash);
        }
    }

    public boolean isFrontCamera() {
        return mCamera.isFrontCamera();
    }

    /**
     * Uses a size coefficient of 1 and the camera's orientation; returns the proxy's result for
     * the focus area.
     */
    public boolean setFocus(float x, float y) {
        Rect focusRect = computeFocusRect(mContext, mDisplay, x, y, 1, mCamera.getOrientation());
        Logger.i(TAG, "setFocus = " + focusRect.toString());
        return mCamera.setFocusArea(focusRect);
    }

    /**
     * Maps a touch point in view pixels into the camera's -1000..1000 area space. With a view 1080
     * wide, x = 540 maps to 540*2000/1080 - 1000 = 0; with a size of 180 the edges become -90 and
     * 90. The rect is rotated by the camera orientation inside the -1000..1000 frame, shifted by
     * -1000 on every edge, and clamped.
     */
    private Rect computeFocusRect(Context context, SurfaceView display, float x, float y, float coefficient, int cameraRotation) {

        final float FOCUS_RECTANGLE_SIZE = 60f;

        int size = Float.valueOf(com.bytedance.article.common.utility.ToastUtils2.dip2Px(context, FOCUS_RECTANGLE_SIZE) * coefficient).intValue();
        int left = (int)(x * 2000 / display.getWidth()) - 1000;
        int top = (int)(y * 2000 / display.getHeight()) - 1000;

        // The left and top edges are clamped before the far edges are derived, so a touch at x = 0
        // gives left -1000 and right -820 rather than a rect cut in half.
        left = clampValue(left - size / 2, -1000, 1000);

        top = clampValue(top - size / 2, -1000, 1000);

        final RectF scaledRect = new RectF(left, top, clampFocus(left + size), clampFocus(top + size));

        int halfWidth = Math.round(scaledRect.left), halfHeight = Math.round(scaledRect.top);

        int right = Math.round(scaledRect.right);
        int bottom = Math.round(scaledRect.bottom);

        Rect rect = new Rect(halfWidth, halfHeight, right, bottom);

        RectUtils.rotateRects(cameraRotation, new Rect(-1000, -1000, 1000, 1000), rect);

        rect = new Rect(rect.left - 1000, rect.top - 1000, rect.right - 1000, rect.bottom - 1000);

        rect.left = clampFocus(rect.left);
        rect.right = clampFocus(rect.right);
        rect.top = clampFocus(rect.top);
        rect.bottom = clampFocus(rect.bottom);

        return rect;
    }

    /**
     * Clamps into [min, max]; values already inside are returned unchanged.
     */
    private static int clampValue(int coordinate, int min, int max) {
        return coordinate > max ? max : coordinate < min ? min : coordinate;
    }

    private static int clampFocus(int x) {
        return clampValue(x, -1000, 1000);
    }

    /**
     * Maps accelerometer direction 0, 1, 2 and 3 to engine rotations 270, 0, 90 and 180; any other
     * value keeps 0. detectScene uses the same angle for each direction.
     */
    private static RenderManager.Rotation getDisplayRotation() {
        int displayRotation = Accelerometer.getDirection();
        RenderManager.Rotation rotateInt = RenderManager.Rotation.CLOCKWISE_ROTATE_0;
        switch (displayRotation) {
            case 0:
                rotateInt = RenderManager.Rotation.CLOCKWISE_ROTATE_270;
                break;
            case 1:
                rotateInt = RenderManager.Rotation.CLOCKWISE_ROTATE_0;
                break;
            case 2:
                rotateInt = RenderManager.Rotation.CLOCKWISE_ROTATE_90;
                break;
            case 3:
                rotateInt = RenderManager.Rotation.CLOCKWISE_ROTATE_180;
                break;
        }
        return rotateInt;
    }

    /**
     * Expected in SystemClock.elapsedRealtime units, since reportWarmStart subtracts it from that
     * clock.
     */
    public void setResumeTime(long resumeTime) {
        mResumeTime = resumeTime;
    }

    /**
     * onSizeChanged is called on the main thread after preview starts, onSceneChanged from the
     * face thread, and onReset from the GL thread on the first frame of each setup.
     */
    public static interface RendererListener {
        public void onReset();

        public void onSizeChanged(int width, int height);

        public void onSceneChanged(Scene scene, FaceInfo info);

        public void onFocusAreas(Rect[] faceRects);
    }

    /**
     * A single instance is reused and overwritten on each detection, and the listener receives
     * that same object.
     */
    public class FaceInfo {
        public float ageValue;
        public float beautyValue;
        public int genderValue;
        public int expressionValue;
    }

    private RendererListener mRendererListener;

    /**
     * Scene from the previous sample; only the face thread reads and writes it.
     */
    private Scene mScene = Scene.NONE;

    /**
     * Handles only message 1, sent by onDrawFrame after each sampled read-back.
     */
    private class FaceHandler extends Handler {
        FaceHandler(Looper looper) {
            super(looper);
        }

        /**
         * Scratch bitmap and buffer, reused across messages until the preview size changes.
         */
        Bitmap mBitmap;
        ByteBuffer mByteBuffer;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The class lock is held for the whole detection, so the GL thread's next sampled
                // read-back and resetState wait for it. A null buffer means teardown already ran.
                synchronized (CameraRenderer.class) {
                    if (mPreviewBuffer != null) {
                        detectScene();
                    }
                }
            }
        }

        /**
         * Rotates the sampled frame upright when needed, tries face detection, falls back to
         * rear-camera scene classification, and reports a scene once it repeats.
         */
        private void detectScene() {
            float[] age = new float[1];
            float[] beatuty = new float[1];
            int[] gender = new int[1];
            int[] expression = new int[1];
            // Local copies, replaced by the rotated bitmap's dimensions when the frame is rotated.
            int previewHeight = mPreviewHeight;
            int previewWidth = mPreviewWidth;
            int rotation = Accelerometer.getDirection();
            byte[] buf = mPreviewBuffer.array();
            Scene currentScene = Scene.NONE;

            // the frame is rotated upright before detection unless the device is already in direction 1
            if (rotation != 1) {
                if (mBitmap == null || mBitmap.getWidth() != mPreviewWidth || mBitmap.getHeight() != mPreviewHeight) {
                    mBitmap = Bitmap.createBitmap(mPreviewWidth, mPreviewHeight, Bitmap.Config.ARGB_8888);
                }
                mPreviewBuffer.position(0);
                mBitmap.copyPixelsFromBuffer(mPreviewBuffer);
                Matrix matrix = new Matrix();
                int angle = 0;
                if (rotation == 0) {
                    angle = 270;
                } else if (rotation == 2) {
                    angle = 90;
                } else if (rotation == 3) {
                    angle = 180;
                }
                matrix.postRotate(angle);
                // A 90 or 270 degree turn swaps the dimensions (1080x1920 becomes 1920x1080)
                // without changing the byte count, so a buffer sized like mPreviewBuffer still
                // fits.
                Bitmap bitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
                if (mByteBuffer == null || mByteBuffer.capacity() != mPreviewBuffer.capacity()) {
                    mByteBuffer = ByteBuffer.allocate(mPreviewBuffer.capacity());
                }
                mByteBuffer.position(0);
                bitmap.copyPixelsToBuffer(mByteBuffer);
                previewHeight = bitmap.getHeight();
                previewWidth = bitmap.getWidth();
                buf = mByteBuffer.array();
            }

            boolean genderAgeDetectResult = mFaceSDK.detect(buf, previewWidth, previewHeight, age, beatuty, gender, expression);
            if (genderAgeDetectResult && age[0] > 0) {
                // A successful result with a positive age counts as a face; gender 0 gives WOMAN
                // and anything else MAN.
                currentScene = (gender[0] == 0 ? Scene.WOMAN : Scene.MAN);
                mFaceInfo.ageValue = age[0];
                mFaceInfo.beautyValue = beatuty[0];
                mFaceInfo.genderValue = gender[0];
                mFaceInfo.expressionValue = expression[0];
                Logger.d(TAG, "gender=" + mFaceInfo.genderValue + ", age=" + mFaceInfo.ageValue + ", beautiful=" + mFaceInfo.beautyValue + ", expression=" + mFaceInfo.expressionValue);
            } else {
                // Scene classification runs only when no face result with a positive age was
                // found, and only for the rear camera.
                if (!isFrontCamera()) {
                    StringBuilder sb = new StringBuilder();
                    int[] flagResult = new int[SCENE_LABELS.length];
                    // scene classfication
                    int currentResult = mSceneClassfication.nativeSceneClassfication(buf, previewHeight, previewWidth, 4, flagResult);
                    Logger.d(TAG, "nativeSceneClassfication = " + currentResult);
                    Set<String> labels = new HashSet<String>();
                    for (int i = 0; i < flagResult.length; i++) {
                        if (flagResult[i] == 1) {
                            labels.add(SCENE_LABELS[i]);
                            sb.append(SCENE_LABELS[i]).append(",");
                        }
                    }
                    // The builder feeds only the debug log; the trailing comma is dropped before
                    // the closing bracket.
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    sb.append("] ");
                    // First match wins in this order, so food plus indoor gives FOOD; labels such
                    // as street or beach alone leave NONE.
                    if (labels.contains("food")) {
                        currentScene = Scene.FOOD;
                    } else if (labels.contains("flower")) {
                        currentScene = Scene.FLOWER;
                    } else if (labels.contains("tree")) {
                        currentScene = Scene.TREE;
                    } else if (labels.contains("indoor")) {
                        currentScene = Scene.INDOOR;
                    } else if (labels.contains("nightscape")) {
                        currentScene = Scene.NIGHT_SCAPE;
                    } else if (labels.contains("building")) {
                        currentScene = Scene.ARCHITECTURE;
                    } else if (labels.contains("hill") || labels.contains("sky") || labels.contains("lake") || labels.contains("sunset")) {
                        currentScene = Scene.SCENERY;
                    }
                    Logger.d(TAG, "processing " + sb.toString() + ", scene=" + currentScene);
                }
            }
            // the listener is only told about a scene seen on two samples in a row
            if (mScene.equals(currentScene)) {
                if (mRendererListener != null) {
                    mRendererListener.onSceneChanged(currentScene, mFaceInfo);
                }
            }
            // Stored after the comparison so the next sample is compared with this one; two NONE
            // samples in a row are also reported.
            mScene = currentScene;
        }
    }

    /**
     * Forwards rotation-vector readings to the effect engine on the GL thread.
     */
    private class SensorListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // The values are copied before queueing so the GL task never reads the event after
            // this callback returns.
            final float[] rotationValues = new float[]{
                    sensorEvent.values[0],
                    sensorEvent.values[1],
                    sensorEvent.values[2],
                    sensorEvent.values[3]
            };
            mDisplay.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Readings that arrive before engine init, or after release, are dropped.
                    if (!mFXInited) {
                        Logger.d(TAG, "onSensorChanged FXProcessor is not init, will return");
                        return;
                    }
                    if (mREInstance != null) {
                        mREInstance.setDeviceRotation(rotationValues);
                    }
                }
            });
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }
    }

    /**
     * Minimum gap in milliseconds between frames read back for detection.
     */
    private static final int FRAME_SPEED_SAMPLE_INTERVAL = 1000;

    private FrameSpeedCalculator mFrameSpeed = new FrameSpeedCalculator();

    private FaceInfo mFaceInfo = new FaceInfo();

    /**
     * Applies beauty, sticker, reshape and filter in that order. Each step returns early without
     * an initialised engine, and the filter step is also skipped for stickers whose name contains
     * the marker checked there.
     */
    public void notifyEffectChange() {
        if (mEffect == null) {
            Logger.d(TAG, "notifyEffectChange, mEffect is null will return");
            return;
        }

        notifyBeautyChange();
        notifyStickerChange();
        notifyReshapeChange();
        notifyFilterChange();
    }

    /**
     * Stores a new action code only when the result is 0 and the code is non-empty and differs
     * from the cached one. initFXProcessor also uses this field as a gate, and destroy nulls it.
     */
    private RenderManager.SensetimeCreateListener mSensetimeListener = (ret, actionCode) -> {
        AppSettings appSettings = AppSettings.getInstance();
        String actionCodeCaches = appSettings.getSenseTimeActionCode();
        if (ret == 0 && !TextUtils.isEmpty(actionCode) && appSettings != null) {
            if (TextUtils.isEmpty(actionCodeCaches) || !actionCode.equals(actionCodeCaches)) {
                appSettings.setSenseTimeActionCode(actionCode);
            }
        } else {
            Logger.e(TAG, "initFxProcessor Authentication Failure ret = " + ret + ", actionCode = " + actionCode);
        }
    };
    /**
     * Turns only beauty off, independent of mEffectDisabled; both must allow it for the configured
     * beauty to be applied.
     */
    boolean beautyEnabled = true;

    /**
     * Applies the change right away on the calling thread rather than through the GL queue.
     */
    public void setBeautyEnabled(boolean enabled) {
        beautyEnabled = enabled;
        notifyBeautyChange();
    }

    /**
     * When effects are disabled or beauty is off, an empty name with zero intensities is pushed
     * instead of the stored settings.
     */
    public void notifyBeautyChange() {
        Logger.d(TAG, "notifyBeautyChange,being.....");

        if (!mFXInited) {
            Logger.d(TAG, "notifyBeautyChange FXProcessor is not init, will return");
            return;
        }

        if (mEffect != null && mEffect.beauty != null && mGLInited && mREInstance != null) {
            BeautyParam beautyConfig = mEffect.beauty;

            String beautyType = beautyConfig.name;
            float smoothIntensity = beautyConfig.smoothLevel;
            float whiteIntensity = beautyConfig.whitenLevel;
            Logger.w(TAG, "notifyBeautyChange, beautyType  = " + beautyType + ", smoothIntensity = " + smoothIntensity + ", whiteIntensity = " + whiteIntensity);

            if (!mEffectDisabled && beautyEnabled) {
                mREInstance.setFaceBeauty(beautyType, smoothIntensity, whiteIntensity);
                pauseFrameSpeed();
            } else {
                mREInstance.setFaceBeauty("", 0, 0);
            }
        } else {
            Logger.w(TAG, "notifyBeautyChange, mEffect or mEffect.beauty is null");
        }
        Logger.d(TAG, "notifyBeautyChange,end.....");


    }

    /**
     * The path stays empty when the sticker has no suitable local directory; disabled effects
     * always switch to the empty sticker.
     */
    public void notifyStickerChange() {
        Logger.d(TAG, "notifyStickerChange, being.....");
        if (!mFXInited) {
            Logger.d(TAG, "notifyStickerChange FXProcessor is not init, will return");
            return;
        }

        if (mEffect != null && mEffect.sticker != null && mGLInited && mREInstance != null) {
            Sticker stickerConfig = mEffect.sticker;
            String stickerPath = "";

            if (stickerConfig.getSuitableLocalDir() != null) {
                stickerPath = stickerConfig.getSuitableLocalDir();
            }

            if (mEffectDisabled) {
                mREInstance.switchSticker("");
            } else {
                Logger.i(TAG, "notifyStickerChange sticker name = " + stickerPath);
                mREInstance.switchSticker(stickerPath);
                pauseFrameSpeed();
            }
        } else {
            Logger.w(TAG, "notifyStickerChange, mEffect or mEffect.filter is null");
        }
        Logger.d(TAG, "notifyStickerChange, end.....");

    }

    /**
     * The sticker-name check comes before the engine check; the log treats such stickers as
     * carrying their own filter, so the separate filter is left unchanged.
     */
    public void notifyFilterChange() {
        Logger.d(TAG, "notifyFilterChange, being.....");
        if (mEffect != null && mEffect.sticker != null && !TextUtils.isEmpty(mEffect.sticker.name) && mEffect.sticker.name.contains("LJ")) {
            Logger.d(TAG, "notifyFilterChange, sticker contains filter, return");
            return;
        }
        if (!mFXInited) {
            Logger.d(TAG, "notifyFilterChange FXProcessor is not init, will return");
            return;
        }


        if (mEffect != null && mEffect.effect != null && mGLInited && mREInstance != null) {
            EffectConfig filterConfig = mEffect.effect;

            String filterPath = "";
            // The config's threshold is used as the filter intensity; disabled effects push an
            // empty path with intensity 0.
            float intensity = filterConfig.threshold;

            if (filterConfig.path != null) {
                filterPath = filterConfig.path;
            }

            if (mEffectDisabled) {
                mREInstance.setFilter("", 0);
            } else {
                mREInstance.setFilter(filterPath, intensity);
                pauseFrameSpeed();
                Logger.w(TAG, "notifyFilterChange, path: " + filterPath + " intensity: " + intensity);
            }

        } else {
            Logger.w(TAG, "notifyFilterChange, mEffect or mEffect.filter is null");
        }
        Logger.d(TAG, "notifyFilterChange, end.....");

    }

    /**
     * Nothing is applied until the reshape assets have been copied. The reshape resource is set
     * before its parameters, and disabled effects still set the resource but pass all-zero
     * parameters.
     */
    public void notifyReshapeChange() {
        Logger.d(TAG, "notifyReshapeChange, being.....");
        if (!mFXInited) {
            Logger.d(TAG, "notifyReshapeChange FXProcessor is not init, will return");
            return;
        }
        if (mEffect != null && mEffect.faceParams != null && mGLInited && mREInstance != null) {
            ShapeParams shapeParams = mEffect.faceParams;

            if (!AppSettings.getInstance().isAssetsReshapeCopyDone()) {
                return;
            }
            float[] faceParam;
            if (mEffectDisabled) {
                faceParam = shapeParams.createZeroParams();
            } else {
                faceParam = shapeParams.getParams();
            }
            String reshapePath = EyeUResourceUtils.getResourcePath("reshape", "FaceReshape_V3");
            int ret = mREInstance.setReshape(reshapePath);
            if (ret != 0) {
                Logger.e(TAG, "notifyReshapeChange, setReshape fail.");
            }
            mREInstance.setReshapeParameter(faceParam);
            pauseFrameSpeed();
        }
        Logger.d(TAG, "notifyReshapeChange, end.....");

    }

    /**
     * Logs the preview size once per facing and mode pair, then marks that pair uploaded. Example:
     * rear camera in video mode logs "camera_rear_resolution", "video", "720x1280".
     */
    public void reportResolution() {
        boolean resolutionReported = isResolutionSet();
        if (!resolutionReported) {
            EventLogger.logLabel(mCameraIndex == Camera.CameraInfo.CAMERA_FACING_FRONT ? "camera_front_resolution" : "camera_rear_resolution", photoMode ? "photo" : "video", mPreviewWidth + "x" + mPreviewHeight);
            if (mCameraIndex == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                if (photoMode) {
                    AppSettings.getInstance().markFrontCameraPhotoSizeUploaded();
                } else {
                    AppSettings.getInstance().markFrontCameraVideoSizeUploaded();
                }
            } else {
                if (photoMode) {
                    AppSettings.getInstance().markBackCameraPhotoSizeUploaded();
                } else {
                    AppSettings.getInstance().markBackCameraVideoSizeUploaded();
                }
            }
        }
    }

    /**
     * Reads the uploaded flag for the current facing and mode; any index other than front counts
     * as rear.
     */
    private boolean isResolutionSet() {
        boolean result;
        if (mCameraIndex == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = photoMode ? AppSettings.getInstance().isFrontCameraPhotoSizeUploaded() : AppSettings.getInstance().isFrontCameraVideoSizeUploaded();
        } else {
            result = photoMode ? AppSettings.getInstance().isBackCameraPhotoSizeUploaded() : AppSettings.getInstance().isBackCameraVideoSizeUploaded();
        }
        return result;
    }
}
