/*
 * Wraps one android.hardware.Camera behind mostly synchronized methods, with the camera field as
 * the shared state. openCamera drops any camera already held, opens the requested id, records its
 * CameraInfo and applies continuous-picture focus and flash off. Callers then pick preview and
 * picture sizes, start the preview on a SurfaceTexture with an optional buffer-based frame
 * callback, focus, toggle the torch or take pictures. releaseCamera tears everything down. Most
 * failures are logged or reported and turned into a false result or a no-op instead of being
 * thrown.
 */
package com.ss.android.eyeu.camera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.bytedance.article.common.utility.Logger;
import com.ss.android.eyeu.event.EventLogger;
import com.ss.android.eyeu.event.EventReporter;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraProxy {

    private static final String TAG = "CameraProxy";
    private Context context;
    /**
     * Filled by openCamera through Camera.getCameraInfo and overwritten on each successful open;
     * before the first open it holds the constructor's default values.
     */
    private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    /**
     * Set only after Camera.open and getParameters succeed, so a failed open leaves the previous
     * id in place; isFrontCamera reads it.
     */
    private int cameraId;
    private Camera camera;
    private boolean opened = true;

    /**
     * Exactly one NV21 frame buffer is queued in startPreview. With setPreviewCallbackWithBuffer,
     * frames arrive only while a queued buffer is available, so later frames depend on this buffer
     * being handed back through addCallbackBuffer.
     */
    byte[] previewBuffer = null;

    public CameraProxy(Context context) {
        this.context = context;
    }

    public synchronized Camera getCamera() {
        return this.camera;
    }


    /**
     * Returns true once the camera is open and the defaults are applied. On any exception the
     * field is nulled, the error is posted to the crash reporter and a "camera_open_fail" event is
     * logged.
     */
    public synchronized boolean openCamera(int cameraId) {
        try {
            EventLogger.logEvent("camera_open");
            // Freeing the previously held camera first keeps this proxy to a single open device,
            // so reopening the same id does not fail because the proxy still holds it.
            releaseCamera();
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            this.cameraId = cameraId;
            Camera.getCameraInfo(cameraId, cameraInfo);
            // Runs only after camera and cameraInfo are set, because it reads and writes the newly
            // opened camera's parameters.
            applyDefaultParameters();
            return true;
        } catch (Exception e) {
            camera = null;
            Log.w(TAG, "openCamera fail msg = " + e.getMessage());
            CrashReport.postCatchedException(e);
            EventLogger.logEvent("camera_open_fail");
            return false;
        }
    }

    /**
     * Detaches the frame callback and stops the preview before releasing. The release sits in
     * finally so it still runs when stopping throws; the field is cleared only if release itself
     * succeeds.
     */
    public synchronized void releaseCamera() {
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception e) {
                Log.e(TAG, "releaseCamera fail msg=" + e.getMessage());
            } finally {
                try {
                    camera.release();
                    camera = null;
                } catch (Exception e) {
                    Log.e(TAG, "releaseCamera fail msg=" + e.getMessage());
                }
            }
        }
    }


    /**
     * Reads the buffer size from the camera's current parameters, so choosePreviewSize must run
     * first for the buffer to match the frames. For example, 1280x720 gives 1280 * 720 * 3 / 2 =
     * 1,382,400 bytes. Without a callback the old buffer is dropped.
     */
    public synchronized void startPreview(SurfaceTexture surfaceTexture, Camera.PreviewCallback callback) {
        Log.d(TAG, "startPreview begin");
        if (callback != null && camera != null){
            // NV21 frame: width * height * 3 / 2 bytes
            int bufsize = camera.getParameters().getPreviewSize().height
                    * camera.getParameters().getPreviewSize().width * 3 / 2;
            previewBuffer = new byte[bufsize];
        }else {
            previewBuffer = null;
        }
        if (camera != null) {
            try {
                // The buffer is queued and the texture bound before the callback is installed and
                // the preview starts. Failures only raise an "error/preview/fail" event and are
                // not rethrown.
                if (previewBuffer != null)
                    camera.addCallbackBuffer(previewBuffer);
                camera.setPreviewTexture(surfaceTexture);
                if (callback != null)
                    camera.setPreviewCallbackWithBuffer(callback);
                camera.startPreview();

            } catch (Exception e) {
                EventReporter.reportEvent("error", "preview", "fail");
                e.printStackTrace();
            }
        }
        Log.d(TAG, "startPreview end");
    }

    /**
     * Passes no shutter or raw callback, so only the JPEG data reaches callback. Android stops the
     * preview after a capture, so the preview has to be started again to continue.
     */
    public synchronized void takePicture(Camera.PictureCallback callback) {
        Log.e(TAG, "takePicture begin");
        if (callback == null) {
            Log.w(TAG, "takePicture callback is null, will return ");
            return;
        }
        if (camera != null) {
            try {
                    camera.takePicture(null, null, callback);
            } catch (Exception e) {
                EventReporter.reportEvent("error", "takePicture", "fail");
                e.printStackTrace();
            }
        }
        Log.e(TAG, "takePicture end");
    }

    public synchronized void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }


    /**
     * Returns the preview size currently set on the camera, or null when no camera is open.
     */
    public synchronized Camera.Size getPreviewSize2() {
        return camera != null ? camera.getParameters().getPreviewSize() : null;
    }


    /**
     * Cancels any running autofocus, then uses focusRect as the single focus and metering area at
     * the maximum weight of 1000. focusRect is in the Camera.Area coordinate space of -1000 to
     * 1000. Returns true once autofocus has been started, not when focusing succeeds. Returns
     * false with no camera, when focus areas are unsupported, or on an exception.
     */
    public synchronized boolean setFocusArea(Rect focusRect) {
        boolean result = false;
        if (camera != null) {
            try {
                camera.cancelAutoFocus();
                Camera.Parameters params = camera.getParameters();
                int maxFocusNum = params.getMaxNumFocusAreas();
                if (maxFocusNum <= 0) {
                    Logger.i(TAG, "focus areas not supported");
                } else {
                    List<Camera.Area> focusAreas = new ArrayList<>();
                    focusAreas.add(new Camera.Area(focusRect, 1000));
                    params.setFocusAreas(focusAreas);
                    params.setMeteringAreas(focusAreas);
                    List<String> focusModes = params.getSupportedFocusModes();
                    // Macro mode is chosen only if the device lists it; otherwise the current
                    // focus mode stays active for this one-shot focus.
                    if (focusModes != null && focusModes.contains("macro")) {
                        params.setFocusMode("macro");
                    }
                    camera.setParameters(params);
                    // After this one-shot focus completes, the camera is switched to
                    // continuous-video focus if supported; otherwise the focus mode in effect
                    // above stays.
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera cam) {
                            Logger.i(TAG, "自动对焦设置成功");
                            Camera.Parameters params = cam.getParameters();
                            List<String> supportedFocusModes = params.getSupportedFocusModes();
                            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                            }
                            cam.setParameters(params);
                        }
                    });
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Returns the sensor rotation recorded from the last successfully opened camera's CameraInfo,
     * in degrees.
     */
    public int getOrientation() {
        if (cameraInfo == null) {
            return 0;
        }
        Logger.i(TAG, "getOrientation mCameraInfo.orientation =" + cameraInfo.orientation);
        return this.cameraInfo.orientation;
    }

    /**
     * Uses the facing direction the device reports. isFrontCamera instead checks only whether the
     * id equals 1, so the two can differ on devices that number cameras differently.
     */
    public boolean isFrontFacing() {
        if (cameraInfo == null) {
            return false;
        }
        return this.cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }


    public boolean isFrontCamera() {
        return cameraId == 1;
    }

    /**
     * Assumes camera is non-null. Each default applies only if the device lists that mode, and
     * both are written back in one setParameters call.
     */
    private void applyDefaultParameters() {
        Camera.Parameters parms = camera.getParameters();
        List<String> supportedFocusModes = parms.getSupportedFocusModes();
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parms.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        List<String> flashModes = parms.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            parms.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }
        camera.setParameters(parms);

    }

    /**
     * Each call returns a fresh Parameters object from the camera, so changes to it take effect
     * only after they are passed to setParameters.
     */
    public Camera.Parameters getParameters() {
        if (camera == null) {
            return null;
        }
        return camera.getParameters();
    }

    /**
     * Sorts the supported sizes by width, ascending, and asks getOptimalSize for the best match to
     * width x height. If the camera rejects that size, it falls back to the first entry, which is
     * the narrowest. Returns true if either size was applied.
     */
    public boolean choosePictureSize(int width, int height) {
        Logger.i(TAG, "chooseShootPictureSize begin.");
        if (camera == null) {
            Logger.w(TAG, "chooseShootPictureSize, mCamera == null will return.");
            return false;
        }
        Camera.Parameters parms = camera.getParameters();
        if (parms == null) {
            Logger.w(TAG, "chooseShootPictureSize, parms == null will return.");
            return false;
        }
        boolean result = false;
        List<Camera.Size> supportedPictureSizes = parms.getSupportedPictureSizes();
        if (supportedPictureSizes == null || supportedPictureSizes.size() <= 0) {
            Logger.w(TAG, "chooseShootPictureSize, getSupportedPictureSizes == null will return.");
            Logger.i(TAG, "choosePictureSize end.");
            return false;
        }
        // Sorting puts the narrowest size at index 0, which the fallback path relies on, and makes
        // ties in getOptimalSize resolve toward the narrower size.
        Collections.sort(supportedPictureSizes, new SizeComparator());
        Camera.Size optimalSize = getOptimalSize(supportedPictureSizes, width, height);
        if (optimalSize == null) {
            Logger.i(TAG, "choosePictureSize end.");
            return false;
        }
        try {
            Logger.d(TAG, "chooseShootPictureSize, optimalSize.width = " + optimalSize.width + ", optimalSize.height = " + optimalSize.height);
            parms.setPictureSize(optimalSize.width, optimalSize.height);
            camera.setParameters(parms);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "chooseShootPictureSize, exception optimalSize.width = " + optimalSize.width + ", optimalSize.height = " + optimalSize.height);
            try {
                // fall back to the smallest supported size
                if (supportedPictureSizes != null && supportedPictureSizes.size() > 0) {
                    optimalSize = supportedPictureSizes.get(0);
                    parms.setPictureSize(optimalSize.width, optimalSize.height);
                    camera.setParameters(parms);
                    result = true;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Logger.e(TAG, "chooseShootPictureSize, exception1 optimalSize.width = " + optimalSize.width + ", optimalSize.height = " + optimalSize.height);
            }

        }
        Logger.i(TAG, "choosePictureSize end.");
        return result;
    }

    /**
     * Works the same way as choosePictureSize, but for preview sizes. An empty supported list
     * makes getOptimalSize return null, so the method returns false.
     */
    public synchronized boolean choosePreviewSize(int width, int height) {
        Logger.i(TAG, "choosePreviewSize begin.");
        if (camera == null) {
            Logger.w(TAG, "choosePreviewSize, mCamera == null will return.");
            return false;
        }
        Camera.Parameters parms = camera.getParameters();
        if (parms == null) {
            Logger.w(TAG, "choosePreviewSize, parms == null will return.");
            return false;
        }
        boolean result = false;
        List<Camera.Size> supportedPreviewSizes = parms.getSupportedPreviewSizes();
        if (supportedPreviewSizes == null) {
            Logger.w(TAG, "choosePreviewSize, getSupportedPreviewSizes == null will return.");
            Logger.i(TAG, "choosePreviewSize end.");
            return false;
        }
        Collections.sort(supportedPreviewSizes, new SizeComparator());
        Camera.Size optimalSize = getOptimalSize(supportedPreviewSizes, width, height);
        if (optimalSize == null) {
            Logger.i(TAG, "choosePreviewSize end.");
            return false;
        }
        try {
            Logger.d(TAG, "choosePreviewSize, optimalSize.width = " + optimalSize.width + ", optimalSize.height = " + optimalSize.height);
            parms.setPreviewSize(optimalSize.width, optimalSize.height);
            camera.setParameters(parms);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "choosePreviewSize, exception optimalSize.width = " + optimalSize.width + ", optimalSize.height = " + optimalSize.height);
            try {
                // fall back to the smallest supported size
                if (supportedPreviewSizes != null && supportedPreviewSizes.size() > 0) {
                    optimalSize = supportedPreviewSizes.get(0);
                    parms.setPreviewSize(optimalSize.width, optimalSize.height);
                    camera.setParameters(parms);
                    result = true;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                Logger.d(TAG, "choosePreviewSize, exception1 optimalSize.width = " + optimalSize.width + ", optimalSize.height = " + optimalSize.height);
            }
        }
        Logger.i(TAG, "choosePreviewSize end.");
        return result;
    }

    /**
     * Checks whether a camera can be opened: it opens index 1 when the device reports more than
     * one camera, otherwise index 0, and round-trips its parameters. With zero cameras, index 1 is
     * tried and fails, giving false. Being static synchronized, it locks the class, not an
     * instance. The camera is always released in finally.
     */
    public synchronized static boolean checkCameraPermission() {
        Camera camera = null;
        int cameraIndex = Camera.getNumberOfCameras();
        try {
            if (cameraIndex == 1)
                cameraIndex = 0;
            else
                cameraIndex = 1;
            camera = Camera.open(cameraIndex);
            Camera.Parameters parms = camera.getParameters();
            camera.setParameters(parms);
            return true;

        } catch (Exception e) {
            Log.w(TAG, "checkCameraPermission fail msg=" + e.getMessage());
            EventReporter.reportEvent("error", "crash", "checkCameraPermission exception msg = " + (e != null ? e.getMessage() : "open camera error"));
            return false;
        } finally {
            try {
                if (camera != null)
                    camera.release();
            } catch (Exception e) {
                Log.e(TAG, "checkCameraPermission release fail msg=" + e.getMessage());
            }
        }
    }


    /**
     * Returns null for a null list or a non-positive target. Pass one keeps sizes whose
     * width/height ratio is within 0.1 of the target ratio and picks the smallest height
     * difference. Pass two ignores the ratio. Example: a 1920x1080 target (ratio 1.778) rejects
     * 1440x1080 (1.333) and picks 1920x1080 (difference 0) over 1280x720 (difference 360).
     */
    private Camera.Size getOptimalSize(List<Camera.Size> sizeList, int width, int height) {
        Logger.d(TAG, "getOptimalSize, width = " + width + ",height = " + height);
        Camera.Size optimalSize = null;
        if (sizeList == null || width <= 0 || height <= 0) {
            Logger.w(TAG, "getOptimalSize, input data illegal will return.");
            return null;
        }
        double exp = 0.1D;
        double sizeRatio = (double) width / (double) height;
        double minDiff = Double.MAX_VALUE;
        // prefer sizes with a matching aspect ratio and the closest height
        for (Camera.Size size : sizeList) {
            double ratio = (double) size.width / (double) size.height;
            if (Math.abs(ratio - sizeRatio) > exp) {
                Logger.d(TAG, "getOptimalSize, size.width = " + size.width + ", size.height = " + size.height + ", continue....");
                continue;
            }
            // The strict less-than keeps the first size found on ties, which after sorting is the
            // narrower one.
            if ((double) Math.abs(size.height - height) < minDiff) {
                Logger.d(TAG, "getOptimalSize, minDiff = " + minDiff + ", size.width = " + size.width + ", size.height = " + size.height);
                optimalSize = size;
                minDiff = (double) Math.abs(size.height - height);
            }
        }
        // no matching aspect ratio: take the closest height
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizeList) {
                if ((double) Math.abs(size.height - height) < minDiff) {
                    optimalSize = size;
                    minDiff = (double) Math.abs(size.height - height);
                }
            }
        }
        return optimalSize;
    }

    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Does nothing when no camera is open or isFrontCamera is true. Otherwise it switches between
     * torch and off, and any exception from the device is swallowed.
     */
    public synchronized void setTorch(boolean torchOn) {
        Logger.d(TAG, "makeCameraFlash " + torchOn);
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (parameters == null || isFrontCamera()) {
                    return;
                }
                parameters.setFlashMode(torchOn ?
                        Camera.Parameters.FLASH_MODE_TORCH
                        : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Orders sizes by width only, ascending. Equal widths compare as 0 whatever their heights, so
     * Collections.sort, which is stable, keeps their original relative order.
     */
    public class SizeComparator implements Comparator {
        public SizeComparator() {
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return this.compareSizes((Camera.Size) lhs, (Camera.Size) rhs);
        }

        public int compareSizes(Camera.Size left, Camera.Size right) {
            return left.width == right.width ? 0 : (left.width > right.width ? 1 : -1);
        }
    }

}
