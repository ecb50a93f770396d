/*
 * Turns camera frames into two looping animated GIFs: a quick one at 10 frames per second and a
 * normal one at 6, both gifSize pixels square. In streaming mode, pushFrame keeps every
 * interval-th RGBA buffer, crops it to a square, scales it to outputSize, saves a JPEG copy to a
 * temp directory and queues it. The quick worker thread encodes each frame and forwards it to the
 * normal worker's queue. waitForEncoding queues a frame with a null bitmap, which both workers
 * treat as the end marker, then joins both threads so each GIF has been written. The
 * three-argument constructor builds a single encoder for direct use through addBitmap and
 * finishEncoding.
 */
package com.ss.android.eyeu.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

public class GifMaker {

    public interface ReadyListener {
        void onReady();
    }

    /**
     * Queue element whose null bitmap marks the end of the stream; LinkedBlockingQueue rejects
     * null elements, so the marker has to be a real Frame.
     */
    private class Frame {
        Bitmap bitmap;

        Frame(Bitmap b) {
            bitmap = b;
        }
    }

    private static final String TAG = GifMaker.class.getSimpleName();

    /**
     * Side length in pixels of the square crop that pushFrame saves and queues.
     */
    public static int outputSize = 360;
    /**
     * Width and height given to every encoder through setSize.
     */
    public static int gifSize = 240;

    /**
     * Frames encoded by each worker; waitForEncoding needs more than 3 in both to report success.
     */
    private int normalFrameCount = 0;
    private int quickFrameCount = 0;
    /**
     * frameIndex counts kept frames and names the saved files 1, 2, 3 and so on, while
     * frameCounter counts every non-null buffer pushed, for the interval check.
     */
    private int frameIndex = 0;
    private int frameCounter = 0;

    private LinkedBlockingQueue<Frame> quickQueue;
    private LinkedBlockingQueue<Frame> normalQueue;
    private Thread quickThread;
    private Thread normalThread;

    /**
     * Set by each worker when it takes the end marker and read by waitForEncoding after join,
     * which makes the write visible to the joining thread.
     */
    private boolean quickDone;
    private boolean normalDone;
    /**
     * Reused width x height ARGB_8888 bitmap that every pushed buffer is copied into.
     */
    private Bitmap frameBitmap;
    private int width;
    private int height;

    private Activity activity;
    private boolean callbackEnabled;

    private String frameDir;
    private ReadyListener listener;

    /**
     * Lets pushFrame prepare the temp frame directory only once, on the first kept frame.
     */
    private boolean dirCreated;

    private ByteArrayOutputStream quickStream;
    private ByteArrayOutputStream normalStream;

    private String quickPath;
    private String normalPath;

    private AnimatedGifEncoder normalEncoder;
    private AnimatedGifEncoder quickEncoder;

    //directly set gif file path
    private String outputPath;

    /**
     * Starts both encoders and both worker threads at once, so frames can be pushed right away;
     * the threads block on take until frames arrive and end only when the marker comes.
     */
    public GifMaker(Activity activity, int width, int height, String normalPath, String quickPath) {
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.normalPath = normalPath;
        this.quickPath = quickPath;
        frameDir = EyeUResourceUtils.getGifTempDir(activity);
        frameBitmap = Bitmap.createBitmap(this.width, this.height,
                Bitmap.Config.ARGB_8888);
        initNormalEncoder();
        initQuickEncoder();
        quickQueue = new LinkedBlockingQueue<>();
        normalQueue = new LinkedBlockingQueue<>();
        quickThread = new Thread(quickRunnable);
        normalThread = new Thread(normalRunnable);
        quickThread.start();
        normalThread.start();
    }

    /**
     * Direct mode: mode 1 creates only the normal encoder and any other value only the quick one,
     * with no queues or threads, so frames go in through addBitmap and out through finishEncoding
     * to outputPath.
     */
    public GifMaker(Activity activity, int mode, String outputPath) {
        this.activity = activity;
        this.outputPath = outputPath;
        if (mode == 1) {//normal
            initNormalEncoder();
        } else {//quick
            initQuickEncoder();
        }
    }


    public void setListener(ReadyListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps one buffer in each interval: with interval 3, calls 1, 4 and 7 pass (counter values 0,
     * 3, 6) and the rest return. A null buffer returns before the counter moves, and interval must
     * be positive since zero throws ArithmeticException. The buffer must hold width*height*4 bytes
     * for copyPixelsFromBuffer.
     */
    public void pushFrame(ByteBuffer byteBuffer, int shift, int interval) {
        if (byteBuffer == null) {
            return;
        }
        if ((frameCounter++ % interval) != 0) {
            return;
        }
        frameIndex++;
        long startTime = System.currentTimeMillis();
        frameBitmap.copyPixelsFromBuffer(byteBuffer);
        // The crop starts at row shift of the shared bitmap and yields the outputSize square that
        // is saved and queued.
        Bitmap bitmap = cropAndScale(frameBitmap, shift, outputSize);
        if (!dirCreated) {
            EyeUResourceUtils.prepareDir(new File(frameDir));
            dirCreated = true;
        }
        saveJpeg(bitmap, frameDir + File.separator + frameIndex + ".png");
        Logger2.debug(TAG, "pushFrameData: pre-process time --> " + (System.currentTimeMillis() - startTime));
        quickQueue.add(new Frame(bitmap));
        // Once callbacks are enabled, each kept frame after the third posts onReady to the UI
        // thread, so the listener hears it many times.
        if (callbackEnabled && frameIndex > 3) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onReady();
                }
            });
        }
    }

    /**
     * Feeds one frame to whichever encoders exist; in direct mode there is just one.
     */
    public void addBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (quickEncoder != null) {
            quickEncoder.addFrame(bitmap);
        }
        if (normalEncoder != null) {
            normalEncoder.addFrame(bitmap);
        }
    }

    /**
     * Finishes each existing encoder and writes its bytes to outputPath; the result is true
     * whatever writeGif runs into.
     */
    public boolean finishEncoding() {
        if (quickEncoder != null) {
            quickEncoder.finish();
            writeGif(quickStream, outputPath);
        }
        if (normalEncoder != null) {
            normalEncoder.finish();
            writeGif(normalStream, outputPath);
        }
        return true;
    }

    /**
     * Normal encoder loops forever (repeat 0) at 6 frames per second and writes into an in-memory
     * stream that writeGif later copies to disk.
     */
    private void initNormalEncoder() {
        normalStream = new ByteArrayOutputStream();
        normalEncoder = new AnimatedGifEncoder();
        normalEncoder.setSize(gifSize, gifSize);
        normalEncoder.start(normalStream);
        normalEncoder.setRepeat(0);
        normalEncoder.setFrameRate(6.0F);
    }

    /**
     * Same setup as the normal encoder but at 10 frames per second.
     */
    private void initQuickEncoder() {
        quickStream = new ByteArrayOutputStream();
        quickEncoder = new AnimatedGifEncoder();
        quickEncoder.setSize(gifSize, gifSize);
        quickEncoder.start(quickStream);
        quickEncoder.setRepeat(0);
        quickEncoder.setFrameRate(10.0F);
    }

    /**
     * Copies the whole in-memory GIF to path, replacing any file there; an IOException is printed
     * and swallowed, so the caller cannot tell that the write failed.
     */
    private void writeGif(ByteArrayOutputStream stream, String path) {
        try {
            FileOutputStream outputStream = new FileOutputStream(path);
            stream.writeTo(outputStream);
            stream.flush();
            outputStream.flush();
            stream.close();
            outputStream.close();
            Logger2.debug(TAG, "gif file created: " + path + " --> " + EyeUResourceUtils.getFileSize(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns on the onReady posts in pushFrame; the listener must be set first, as the post calls
     * it unchecked.
     */
    public void enableCallback() {
        callbackEnabled = true;
    }

    /**
     * Quick worker: takes frames in push order and forwards each to the normal queue before
     * encoding it, so the normal worker sees the same frames and stops after the same marker.
     */
    private Runnable quickRunnable = new Runnable() {
        @Override
        public void run() {
            while (!quickDone) {
                try {
                    Logger2.verbose(TAG, "quick blockingQueue waiting for data");
                    Frame frame = quickQueue.take();
                    // every frame, including the end marker, is passed on to the normal encoder thread
                    normalQueue.add(frame);
                    // The marker leaves the loop before addFrame; finish and writeGif below still
                    // run, after an interrupt as well.
                    if (frame == null || frame.bitmap == null) {
                        quickDone = true;
                        break;
                    }
                    quickEncoder.addFrame(frame.bitmap);
                    quickFrameCount++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            quickEncoder.finish();
            writeGif(quickStream, quickPath);
        }
    };

    /**
     * Normal worker: receives only what the quick worker forwards and encodes it at its own pace.
     */
    private Runnable normalRunnable = new Runnable() {
        @Override
        public void run() {
            while (!normalDone) {
                try {
                    Logger2.verbose(TAG, "normal blockingQueue waiting for data");
                    Frame frame = normalQueue.take();
                    if (frame == null || frame.bitmap == null) {
                        normalDone = true;
                        break;
                    }
                    normalEncoder.addFrame(frame.bitmap);
                    normalFrameCount++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            normalEncoder.finish();
            writeGif(normalStream, normalPath);
        }
    };

    /**
     * Call once, after the last pushFrame: it queues the marker and blocks until both workers have
     * written their files. It returns true only when both ended on the marker and each encoded at
     * least four frames; an interrupt while joining is printed, and the check then runs on the
     * state at that moment.
     */
    public boolean waitForEncoding() {
        quickQueue.add(new Frame(null));
        try {
            quickThread.join();
            normalThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logger2.debug(TAG, "normal mode frame count is: " + normalFrameCount);
        Logger2.debug(TAG, "quick mode frame count is: " + quickFrameCount);
        return quickDone && normalDone && quickFrameCount > 3 && normalFrameCount > 3;
    }

    /**
     * Takes a square with side equal to the source width starting at row shift and scales it to
     * outputSize: a 720-wide source with outputSize 360 gives scale 0.5 and a 360x360 bitmap.
     * shift plus the width must not exceed the source height.
     */
    private Bitmap cropAndScale(Bitmap sourceBitmap, int shift, int outputSize) {
        int inputSize = sourceBitmap.getWidth();
        float scaleFactor = (float) outputSize / inputSize;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);
        Bitmap bitmap = Bitmap.createBitmap(sourceBitmap, 0, shift, inputSize, inputSize, matrix, true);
        return bitmap;
    }

    /**
     * Replaces any existing file with a JPEG at quality 80, compressed to memory first and then
     * written in one go; returns false on IOException.
     */
    private boolean saveJpeg(Bitmap bitmap, String path) {
        boolean success;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            byte[] bytes = baos.toByteArray();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
            fos.close();
            Logger2.verbose(TAG, "bitmapToJpeg: " + path);
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }
}
