/*
 * Shows the live camera preview in a GLSurfaceView after passing each frame through an effect
 * render manager. The constructor installs this object as the view's GLES 2 renderer in
 * render-when-dirty mode, so a frame is drawn only when the SurfaceTexture reports new camera
 * data. onResume opens the camera and queues effect setup on the GL thread. onSurfaceCreated and
 * onSurfaceChanged build the external texture, pick the preview size and compute a centre-cropping
 * viewport, and onDrawFrame renders the camera texture, runs it through the render manager and
 * draws the result. onPause releases the camera and queues GL cleanup; switchCamera either
 * rebuilds only the texture or tears down and rebuilds the whole pipeline, and the switchingCamera
 * flag, fxInitialized flag and size fields are shared between the calling thread and the GL
 * thread.
 */
package com.ss.android.eyeu.camera.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.bytedance.article.common.utility.Logger;
import com.bytedance.effectsdk.render.IRenderInterface;
import com.bytedance.effectsdk.render.RenderManager;
import com.ss.android.eyeu.camera.PreviewRenderer;
import com.ss.android.eyeu.camera.CameraProxy;
import com.ss.android.eyeu.camera.glutils.GlTextureUtils;
import com.ss.android.eyeu.camera.glutils.TextureFactory;
import com.ss.android.eyeu.camera.utils.Accelerometer;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.event.EventReporter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

/**
 * Renderer callbacks run on the GLSurfaceView's render thread, while onResume, onPause and
 * switchCamera do their GL work by posting runnables with queueEvent so those GL calls also happen
 * on that thread.
 */
public class CameraPreviewRenderer implements GLSurfaceView.Renderer {
    private static String tag = CameraPreviewRenderer.class.getSimpleName();
    /**
     * Holds the opened camera; getCamera() is null-checked before each GL setup and before each
     * draw.
     */
    public CameraProxy cameraProxy;
    private PreviewRenderer previewRenderer;

    //Surface
    private int surfaceWidth;
    private int surfaceHeight;

    //GL
    protected int textureId = -1; //顶点数据中需要的texture ID
    /**
     * Single-slot array for the 2D texture that renderManager.process writes into; it is created
     * lazily on the first drawn frame at preview size and is set to null by deleteTextureIds so
     * the next frame recreates it.
     */
    private int[] textureIds;
    private SurfaceTexture surfaceTexture;

    //预览图宽*高
    private int previewWidth;
    /**
     * 0 means the preview size is not known yet; adjustViewport and onSurfaceChanged do nothing
     * until both values are nonzero, and resetPreviewSize zeroes them again.
     */
    private int previewHeight;

    //绘制的宽高
    private int imageRenderWidth;
    /**
     * Size of the centre-cropped drawing area, which may be larger than the surface; viewportX or
     * viewportY is then negative so the overflow is cut evenly from both edges.
     */
    private int imageRenderHeight;
    private int viewportX;
    private int viewportY;

    private Context context;

    private GLSurfaceView glSurfaceView;
    private IRenderInterface renderManager;
    /**
     * Facing of the camera to open next; isCanLightSwitch toggles it, and onResume forces it to
     * the back-facing value when the device reports exactly one camera.
     */
    private int cameraId = 1;
    /**
     * Set by switchCamera and cleared on the GL thread when the queued switch finishes; while
     * true, new frames request no render, onDrawFrame returns at once and further switch requests
     * are refused.
     */
    private volatile boolean switchingCamera = false;

    //sensor
    private SensorManager sensorManager;
    private Sensor sensor;
    private SensorListener sensorListener;
    /**
     * paused makes the surface callbacks do nothing between onPause and onResume; glInitialized
     * lets the queued pause cleanup run only after onSurfaceCreated; fxInitialized is true only
     * after a successful renderManager.init and before release, and gates drawing and sensor
     * updates.
     */
    private boolean paused = false;
    private boolean glInitialized = false;
    private boolean fxInitialized = false;

    private Accelerometer accelerometer;

    /**
     * In render-when-dirty mode this listener is what turns each new camera frame into a draw
     * call; requests are dropped during a switch, and the switch task requests one render itself
     * when it finishes.
     */
    private SurfaceTexture.OnFrameAvailableListener frameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            if (!switchingCamera) {
                glSurfaceView.requestRender();
            }
        }
    };

    /**
     * The client version is set before setRenderer and the render mode after it, as GLSurfaceView
     * requires; the camera is not opened here but in onResume.
     */
    public CameraPreviewRenderer(Context context, GLSurfaceView surfaceView) {
        //初始化cameraProxy
        cameraProxy = new CameraProxy(context);
        glSurfaceView = surfaceView;
        this.context = context;
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(this);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        previewRenderer = new PreviewRenderer(this.context);
        renderManager = new RenderManager();

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Events from this sensor reach renderManager.setDeviceRotation through SensorListener;
        // the listener is registered in onResume and unregistered in onPause.
        sensor = sensorManager.getDefaultSensor(11);
        sensorListener = new SensorListener();
        accelerometer = new Accelerometer(this.context.getApplicationContext());

        // Runs before initFxProcessor reads the model directory and before takePicture creates a
        // save path, both through EyeUResourceUtils.
        EyeUResourceUtils.initBaseDir(this.context);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Logger.i(tag, "onSurfaceCreated>>");
        synchronized (this) {
            // Returning here leaves glInitialized false, so a later pause cleanup has nothing to
            // release.
            if (paused)
                return;

            GLES20.glEnable(GLES20.GL_DITHER);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);

            //在创建或切换摄像头后，初始化预览&纹理
            synchronized (this) {
                if (cameraProxy.getCamera() != null) {
                    setupTextureAndPreview();
                } else {
                    Logger.e(tag, "onSurfaceCreated getCamera is null !!!");
                }
            }
            // Set even when the camera was null and nothing was built, so the pause cleanup still
            // deletes textures and resets the sizes.
            glInitialized = true;
        }
        Logger.d(tag, "onSurfaceCreated<<");
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Logger.i(tag, "onSurfaceChanged>>");
        //横竖屏切换时，参数也会变化
        Logger.i(tag, "onSurfaceChanged " + width + "x" + height + " thread name = " + Thread.currentThread().getName());
        if (paused)
            return;

        surfaceHeight = height;
        surfaceWidth = width;
        synchronized (this) {
            if (cameraProxy.getCamera() != null && previewWidth != 0 && previewHeight != 0) {
                adjustViewport();

                previewRenderer.setPreviewSize(previewWidth, previewHeight);
            } else {
                Logger.e(tag, "onSurfaceChanged getCamera is null !!!");
            }
        }
        Logger.i(tag, "onSurfaceChanged<<");
    }

    /**
     * 根据容器的宽高和预览区域的宽高设置GLsurfaceview的宽高
     */
    private void adjustViewport() {
        Logger.i(tag, "adjustViewPort begin");
        if (surfaceWidth != 0 && surfaceHeight != 0 && previewWidth != 0
                && previewHeight != 0) {
            //计算预览铺满画面（CENTER_CROP）时的绘制宽高
            calculateImageRenderSize();

            Logger.i(tag, "adjustViewPort mViewportx * mViewporty = " + viewportX + "x" + viewportY);

            Logger.i(tag, "adjustViewPort mImageRenderWidth * mImageRenderHeight = " + imageRenderWidth + "x" + imageRenderHeight);
            GLES20.glViewport(viewportX, viewportY,
                    imageRenderWidth, imageRenderHeight);
            previewRenderer.setRenderSize(imageRenderWidth, imageRenderHeight, imageRenderWidth, imageRenderHeight);
            Logger.i(tag, "adjustViewPort end");
        } else {
            Logger.i(tag, "adjustViewPort data illegal! mSurfaceWidth * mSurfaceHeight = " + surfaceWidth + "X" + surfaceHeight + ", mPreviewImageWidth * mPreviewImageHeight = " + previewWidth + "X" + previewHeight);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Logger.i(tag, "onDrawFrame begin");
        if (switchingCamera || !fxInitialized || cameraProxy.getCamera() == null) {
            return;
        }

        // Created here rather than in onSurfaceCreated so it uses the preview size known at this
        // point; the cleanup paths set textureIds to null, so after a pause or full switch it is
        // rebuilt at the new size.
        if (textureIds == null) {
            textureIds = new int[1];
            GlTextureUtils.createTexture(previewWidth, previewHeight, textureIds, GLES20.GL_TEXTURE_2D);
        }

        //GLThread
        if (surfaceTexture != null) {
            //update texture
            surfaceTexture.updateTexImage();

            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            GlTextureUtils.checkGlError("mPreRGBABuffer before");
            // preTextureId tracks the texture to draw: first the external camera texture, then the
            // 2D output of renderCameraTexture, and finally textureIds[0] if effect processing
            // succeeds.
            int preTextureId = textureId;
            preTextureId = previewRenderer.renderCameraTexture(preTextureId, null);
            GlTextureUtils.checkGlError("mPreRGBABuffer end");

            //texture --processing-->texture_2d
            GlTextureUtils.checkGlError("process before");
            // Writes the effect result into textureIds[0] at preview size, using the orientation
            // from getDeviceRotation; a return of 0 means success.
            int ret = renderManager.process(preTextureId, textureIds[0], previewWidth, previewHeight, getDeviceRotation());
            GlTextureUtils.checkGlError("process end");

            if (ret == 0) {
                preTextureId = textureIds[0];
            } else {
                try {
                    JSONObject error = new JSONObject();
                    error.put("process_code", "" + ret);
                    EventReporter.report("effect_process_fail", error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The viewport is set again here because previewRenderer.renderCameraTexture may have
            // changed it for its own pass.
            GLES20.glViewport(viewportX, viewportY,
                    imageRenderWidth, imageRenderHeight);
            previewRenderer.drawTexture(preTextureId);

            Logger.i(tag, "onDrawFrame end");
        }
    }

    /**
     * Decodes the JPEG bytes, rotates and mirrors them with adjustBitmapOrientation, writes them
     * to a new share-image path and passes that path to callback, which may be null; empty data or
     * a non-JPEG picture format ends the capture with no callback.
     */
    public void takePicture(Callback callback) {
        cameraProxy.takePicture((orignData, camera) -> {
            if (camera == null || orignData == null || orignData.length == 0) {
                return;
            }

            if (camera.getParameters().getPictureFormat() == ImageFormat.JPEG) {
                final Bitmap bitmapOrigin = adjustBitmapOrientation(BitmapFactory.decodeByteArray(orignData, 0, orignData.length));
                String path = EyeUResourceUtils.createShareImagePath(context, "eyeu_single_");
                EyeUResourceUtils.saveBitmapAsJpeg(bitmapOrigin,path);
                if (callback != null) {
                    callback.onPictureSaved(path);
                }
            }
        });
    }

    /**
     * Rotates by the camera orientation and, for the front camera, then flips horizontally.
     * Bitmap.createBitmap can return origin itself when the matrix changes nothing, so origin is
     * recycled only when a different bitmap came back.
     */
    public Bitmap adjustBitmapOrientation(Bitmap origin) {
        Matrix matrix = new Matrix();
        matrix.postRotate(cameraProxy.getOrientation()); //起始矩阵乘以一个旋转矩阵，而这个旋转矩阵就是将原矩阵旋转一定角度后形成的。所以，返回的结果就是旋转一定角度的函数
        if (cameraProxy.isFrontCamera()) {
            matrix.postScale(-1f, 1f);  //前置摄像头镜像
        }
        Bitmap resultBitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        if (resultBitmap != origin) {
            if (origin != null && !origin.isRecycled()) {
                origin.recycle();
            }
        }
        return resultBitmap;
    }

    /**
     * 设置纹理、渲染时，占满整个屏幕
     */
    private void setupTextureAndPreview() {
        Logger.i(tag, "setupTextureAndPreview begin");
        //创建textureId并绑定到surfaceTexture
        //使用SurfaceTexture才能用相机的数据
        if (textureId == -1) {
            textureId = TextureFactory.createExternalTexture();
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setOnFrameAvailableListener(frameAvailableListener);
            Logger.d(tag, "setupTextureAndPreview mSurfaceTexture created, mTextureId = " + textureId);
        }

        //通过textureId和SurfaceTexture绑定,绑定textureId到SurfaceTexture
        if (cameraProxy.getCamera() != null) {
            setUpCamera(1280, 720);
            if (cameraProxy.getPreviewSize2() != null) {
                Camera.Size size = cameraProxy.getPreviewSize2();
                // Width and height are swapped: a 1280x720 camera size gives previewWidth 720 and
                // previewHeight 1280, and isCanLightSwitch compares new sizes against this swapped
                // order.
                previewWidth = size.height;
                previewHeight = size.width;

                Logger.d(tag, "setupTextureAndPreview  mPreviewImageWidth: " + previewWidth + ", mPreviewImageHeight: " + previewHeight);

                boolean isFrontCamera = cameraProxy.isFrontFacing();
                previewRenderer.setCameraOrientation(cameraProxy.getOrientation(), isFrontCamera);

                // The preview is started on the main thread rather than the GL thread; the
                // surfaceTexture field is read when the posted task runs, not when it is posted.
                new Handler(Looper.getMainLooper()).post(() -> {
                    cameraProxy.startPreview(surfaceTexture, null);
                });
            } else {
                Logger.e(tag, "setupTextureAndPreview choosePreviewSize fail !!!");
            }
        } else {
            EventReporter.report("error", "crash", "getCamera is null");
        }
        Logger.i(tag, "setupTextureAndPreview end");
    }

    /**
     * 根据不同的宽高不同的camera对象设置合适的预览图大小及照片大小
     */
    private void setUpCamera(int width, int height) {
        if (cameraProxy.getCamera() != null) {
            boolean sizeFound = cameraProxy.choosePreviewSize(width, height);
            if (sizeFound) {
                Camera.Size size = cameraProxy.getPreviewSize2();
                if (size != null) {
                    Logger.d(tag, "setUpCamera choosePreviewSize success, size != null size.width = " + size.width + ", size.height = " + size.height);
                }

                boolean pictureSize = cameraProxy.choosePictureSize(width, height);

                if (pictureSize) {
                    Camera.Size size2 = cameraProxy.getParameters().getPictureSize();

                    if (size2 != null) {
                        Logger.d(tag, "setUpCamera chooseShootPictureSize success, size != null size.width = " + size2.width + ", size.height = " + size2.height);
                    }
                } else {
                    Logger.d(tag, "setUpCamera chooseShootPictureSize fail will return");
                }
            } else {
                Logger.d(tag, "setUpCamera choosePreviewSize fail will return");
            }
        } else {
            Logger.d(tag, "setUpCamera mCameraProxy.getCamera is null will return");
        }
    }

    /**
     * Preview区域的宽高
     */
    private void calculateImageRenderSize() {
        Logger.i(tag, "calculateImageRenderSize begin ");
        if (surfaceWidth == 0 || surfaceHeight == 0 || previewWidth == 0
                || previewHeight == 0) {
            return;
        }

        float frameRatio = (float) surfaceWidth / (float) surfaceHeight;
        float ratio = (float) previewWidth / (float) previewHeight;

        // Example: surface 1080x1800 (ratio 0.6) with preview 720x1280 (0.5625) gives width 1080,
        // height round(1080/0.5625)=1920 and viewportY=-((1920-1800)/2)=-60.
        if (frameRatio > ratio) {
            //使用宽度计算预览区域的高度
            imageRenderWidth = surfaceWidth;
            imageRenderHeight = Math.round((float) surfaceWidth / ratio);
            viewportX = 0;
            viewportY = ((imageRenderHeight - surfaceHeight) / 2) * -1;
        } else if (frameRatio == ratio) {
            //宽高和原始比例一致
            imageRenderWidth = surfaceWidth;
            imageRenderHeight = surfaceHeight;
            viewportX = 0;
            viewportY = 0;
        } else {
            //使用高度计算预览区域的宽度
            imageRenderHeight = surfaceHeight;
            imageRenderWidth = Math.round((float) surfaceHeight * ratio);
            viewportX = ((imageRenderWidth - surfaceWidth) / 2) * -1;
            viewportY = 0;
        }
        Logger.i(tag, "calculateImageRenderSize end ");
    }

    /**
     * Clears paused, opens the camera if none is open, resumes the GL view, queues effect setup on
     * the GL thread and then starts sensor and accelerometer listening; if openCamera fails it
     * returns early and leaves the view and sensors paused.
     */
    public void onResume() {
        Logger.i(tag, "onResume>>");
        paused = false;

        synchronized (this) {
            if (cameraProxy.getCamera() == null) {
                if (cameraProxy.getCameraCount() == 1) {
                    cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                }

                boolean result = cameraProxy.openCamera(cameraId);
                if (!result) {
                    Logger.e(tag, "onResume openCamera fail, will return.");
                    return;
                } else {
                    Logger.e(tag, "onResume openCamera success.");
                }
            }
        }

        glSurfaceView.forceLayout();

        glSurfaceView.requestRender();
        glSurfaceView.onResume();

        // Queued on the GL thread because renderManager processes GL textures; until it succeeds,
        // onDrawFrame draws nothing.
        glSurfaceView.queueEvent(() -> {
            initFxProcessor();
        });

        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        accelerometer.start();
        Logger.i(tag, "onResume<<");
    }

    /**
     * Initialises renderManager from the model resource directory and records the outcome in
     * fxInitialized and a reported event; an empty directory string leaves fxInitialized unchanged
     * and reports nothing.
     */
    private void initFxProcessor() {
        if (renderManager == null) {
            return;
        }

        if (TextUtils.isEmpty(EyeUResourceUtils.getResourceDir("model", "model"))) {
            return;
        }

        Logger.i(tag, "initFXProcessor FileUtils.ASSETS_MODEL = model, FileUtils.ASSETS_MODEL= model getModeDir = " + EyeUResourceUtils.getResourceDir("model", "model"));
        int errCode = renderManager.init(EyeUResourceUtils.getResourceDir("model", "model"), "nexus", 0);

        if (errCode == 0) {
            fxInitialized = true;
        } else {
            fxInitialized = false;
        }

        try {
            JSONObject properties = new JSONObject();
            properties.put("init_result", "" + fxInitialized);
            properties.put("init_code", "" + errCode);
            EventReporter.report("face_detect_init_result", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d(tag, "initFXProcessor initResult --> " + fxInitialized);
    }

    /**
     * Sets paused and releases the camera at once, then queues GL cleanup before pausing the view.
     * The cleanup releases the effect processor, both textures, the SurfaceTexture and
     * previewRenderer, and zeroes the sizes so the next resume measures everything again.
     */
    public void onPause() {
        Logger.i(tag, "onPause");
        paused = true;

        synchronized (this) {
            cameraProxy.releaseCamera();
        }

        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                Logger.i(tag, "GLThread cleanup>> mGLInited=" + glInitialized);
                // Runs only if onSurfaceCreated has finished since the last cleanup, so a second
                // pause does not release anything twice.
                if (glInitialized) {
                    if (fxInitialized) {
                        renderManager.release();
                        fxInitialized = false;
                    }

                    deleteTextures();

                    if (surfaceTexture != null) {
                        surfaceTexture.release();
                        surfaceTexture = null;
                    }
                    previewRenderer.release();

                    // With the sizes zeroed, onSurfaceChanged and adjustViewport do nothing until
                    // setupTextureAndPreview measures the preview again.
                    resetPreviewSize();

                    glInitialized = false;
                    Logger.i(tag, "GLThread cleanup<<");
                }
            }
        });

        glSurfaceView.onPause();

        sensorManager.unregisterListener(sensorListener);
        accelerometer.stop();
    }

    /**
     * Releases nothing; camera, GL and sensor resources are freed in onPause.
     */
    public void onDestroy() {
    }

    /**
     * Must run on the GL thread; deletes the external camera texture and the effect output texture
     * and marks both as absent (-1 and null), so setupTextureAndPreview and onDrawFrame recreate
     * them.
     */
    protected void deleteTextures() {
        Logger.i(tag, "delete textures");
        deleteTexture();
        deleteTextureIds();
    }

    private void deleteTexture() {
        int[] textures = new int[1];
        if (textureId != -1) {
            textures[0] = textureId;
            GLES20.glDeleteTextures(1, textures, 0);
        }
        textureId = -1;
    }

    private void deleteTextureIds() {
        if (textureIds != null) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            textureIds = null;
        }
    }

    /**
     * 轻量级切换，预览尺寸不变时只在GL线程重建纹理和预览
     * 切换后保持滤镜处理流程
     */
    private void switchCameraLight() {
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                deleteTextures();
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                    surfaceTexture = null;
                }
                if (cameraProxy.getCamera() != null) {
                    setupTextureAndPreview();
                }
                switchingCamera = false;
                glSurfaceView.requestRender();
            }
        });
    }

    /**
     * 修改宽高切换摄像头，释放处理流程，重新创建处理流程
     */
    private void switchCameraFull() {
        //切换后需要重新计算预览size以及surface size
        long curtime = System.currentTimeMillis();
        glSurfaceView.queueEvent(() -> {
            Logger.i(tag, "changePreviewSize gl begin.");
            if (fxInitialized) {
                renderManager.release();
                fxInitialized = false;
            }

            deleteTextures();

            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            previewRenderer.release();
            resetPreviewSize();

            if (cameraProxy.getCamera() != null) {
                initFxProcessor();

                GLES20.glEnable(GLES20.GL_DITHER);
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);

                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                setupTextureAndPreview();

                adjustViewport();

                if (previewWidth == 0 || previewHeight == 0) {
                    Logger.e(tag, "switchCamera mPreviewImageWidth = " + previewWidth + ", mPreviewImageHeight = " + previewHeight);
                } else {
                    previewRenderer.setPreviewSize(previewWidth, previewHeight);
                }
            } else {
                Logger.e(tag, "switchCamera getCamera is null !!!");
            }

            switchingCamera = false;
            glSurfaceView.requestRender();
            Logger.d(tag, "changePreviewSize time consume: " + (System.currentTimeMillis() - curtime));
        });
    }

    /**
     * Refuses when the device reports one camera or a switch is running. Otherwise it sets
     * switchingCamera first so frames stop being drawn, reopens the other camera synchronously
     * inside isCanLightSwitch, and takes the light path when the new preview size matches; either
     * path clears the flag on the GL thread.
     */
    public void switchCamera() {
        Logger.d(tag, "switchCamera begin");

        if (Camera.getNumberOfCameras() == 1 || switchingCamera) {
            if (switchingCamera) {
                Logger.d(tag, "switchCamera, is camera changing, will return");
            } else {
                Logger.d(tag, "switchCamera, this device only exist one camera, cannot switch!");
            }
            return;
        }

        switchingCamera = true;
        boolean isLightSwitch = isCanLightSwitch();
        Logger.d(tag, "switchCamera isLightSwitch: " + isLightSwitch);
        if (isLightSwitch) {
            Logger.d(tag, "switchCamera will enter light class switch.");
            switchCameraLight();
        } else {
            Logger.d(tag, "switchCamera will enter weight class switch.");
            switchCameraFull();
        }
        Logger.d(tag, "switchCamera end");
    }

    /**
     * Also performs the switch: it flips cameraId, stops and releases the current camera, opens
     * the other one and chooses sizes near 1280x720. It returns true only when the new size
     * matches the stored size after the swap, e.g. a stored 720x1280 matches a new 1280x720; a
     * null size or any other size returns false.
     */
    private boolean isCanLightSwitch() {
        boolean result = true;
        Logger.d(tag, "isCanLightSwitch begin ..........");
        synchronized (this) {
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            } else if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            } else {
                cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }

            cameraProxy.stopPreview();
            cameraProxy.releaseCamera();

            //先打开切换
            cameraProxy.openCamera(cameraId);

            //ChosePreviewSize
            setUpCamera(1280, 720);
            Camera.Size size = cameraProxy.getPreviewSize2();
            int sizeWidth = size != null ? size.width : 0;
            int sizeHeight = size != null ? size.height : 0;

            int previewHeight = this.previewHeight;
            int previewWidth = this.previewWidth;
            Logger.d(tag, "switchCamera size.width = " + sizeWidth + ", size.height = " + sizeHeight + ", mPreviewImageHeight = " + previewHeight + ", mPreviewImageWidth = " +previewWidth);

            if (size == null || this.previewHeight != size.width || this.previewWidth != size.height) {
                result = false;
            }
        }

        Logger.d(tag, "isCanLightSwitch end ..........");
        return result;
    }

    private void resetPreviewSize() {
        previewWidth = 0;
        previewHeight = 0;

        imageRenderWidth = 0;
        imageRenderHeight = 0;
        viewportX = 0;
        viewportY = 0;
    }

    /**
     * Receives the path of the JPEG that takePicture has just written.
     */
    public interface Callback {
        void onPictureSaved(String x);
    }

    /**
     * Copies the first four values on the sensor thread, since the event object may be reused
     * after the callback returns, and forwards them on the GL thread; the sensor must supply at
     * least four values or values[3] throws, and updates are dropped while the effect processor is
     * not initialised.
     */
    private class SensorListener implements SensorEventListener {
        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            final float[] values = new float[]{
                    sensorEvent.values[0], sensorEvent.values[1], sensorEvent.values[2], sensorEvent.values[3]
            };

            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (!fxInitialized) {
                        Logger.d(tag, "onSensorChanged FXProcessor is not init, will return");
                        return;
                    }

                    if (renderManager != null) {
                        renderManager.setDeviceRotation(values);
                    }
                }
            });
        }
    }

    /**
     * Called for every processed frame. Each result is the accelerometer direction minus a quarter
     * turn, e.g. ROTATION_180 gives CLOCKWISE_ROTATE_90, and any unknown value falls back to
     * CLOCKWISE_ROTATE_0.
     */
    private static RenderManager.Rotation getDeviceRotation() {
        int rotation = Accelerometer.getDirection();
        RenderManager.Rotation rotationMode = RenderManager.Rotation.CLOCKWISE_ROTATE_0;
        switch (rotation) {
            case Surface.ROTATION_0:
                rotationMode = RenderManager.Rotation.CLOCKWISE_ROTATE_270;
                break;
            case Surface.ROTATION_90:
                rotationMode = RenderManager.Rotation.CLOCKWISE_ROTATE_0;
                break;
            case Surface.ROTATION_180:
                rotationMode = RenderManager.Rotation.CLOCKWISE_ROTATE_90;
                break;
            case Surface.ROTATION_270:
                rotationMode = RenderManager.Rotation.CLOCKWISE_ROTATE_180;
                break;
            default:
                break;
        }
        return rotationMode;
    }
}
