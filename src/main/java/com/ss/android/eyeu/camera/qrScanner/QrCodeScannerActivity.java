/*
 * Scans QR codes with the rear camera. onResume opens the camera and starts the preview, and
 * surfaceCreated attaches the surface when it arrives later; the shared camera and surfaceHolder
 * fields let either order work. Each preview frame is decoded on arrival. The first success
 * removes the frame callback and hands the text to onCodeRead, and tapping the shown text re-arms
 * it. onPause releases the camera, so it is held only while the page is resumed.
 */
package com.ss.android.eyeu.camera.qrScanner;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.bytedance.article.common.utility.Logger;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.BaseActivity;

import java.io.IOException;

/**
 * Reads a QR code from the rear camera's preview frames. A web link is opened in the browser,
 * any other text is shown; a tap on the text scans again. Extra "from" names the opener.
 */
public class QrCodeScannerActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private static final String TAG = QrCodeScannerActivity.class.getSimpleName();

    private SurfaceView previewView;
    private TextView resultView;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * One reader reused for every frame, and reset after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scanner);
        previewView = findViewById(R.id.qr_preview);
        resultView = findViewById(R.id.qr_result);
        previewView.getHolder().addCallback(this);
        findViewById(R.id.qr_back).setOnClickListener(v -> finish());
        // camera is null when opening failed or after onPause, and then the tap only hides the
        // text.
        resultView.setOnClickListener(v -> {
            resultView.setVisibility(View.GONE);
            if (camera != null) {
                camera.setPreviewCallback(this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            // Turns only the on-screen preview to portrait; the frame bytes passed to
            // onPreviewFrame keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            // If the surface isn't there yet, surfaceCreated attaches it.
            if (surfaceHolder != null) {
                camera.setPreviewDisplay(surfaceHolder);
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Logger.e(TAG, "camera open failed: " + e);
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is removed before release, so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Frames come in the camera's default NV21 format, whose first width x height bytes are the
     * luminance a QR code is read from.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            // Stops further frames, so one code is acted on once until the result text is tapped.
            camera.setPreviewCallback(null);
            onCodeRead(text);
        }
    }

    private String decode(byte[] data, int width, int height) {
        try {
            // Uses the whole frame, not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void onCodeRead(String text) {
        boolean link = Patterns.WEB_URL.matcher(text).matches();
        if (link) {
            Uri uri = Uri.parse(text.contains("://") ? text : "http://" + text);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            finish();
        } else {
            resultView.setText(text);
            resultView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so a later onResume can attach the preview to this surface.
        surfaceHolder = holder;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                Logger.e(TAG, "preview display failed: " + e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so onResume doesn't attach a destroyed surface.
        surfaceHolder = null;
    }
}
