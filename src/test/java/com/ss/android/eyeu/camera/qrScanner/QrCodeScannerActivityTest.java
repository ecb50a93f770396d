/*
 * Tests the QR scanner by giving its camera one synthetic preview frame. scan() opens the activity
 * as the main camera's menu does and sets a 240x240 preview size. It then builds an NV21 frame
 * whose luminance plane is a QR code encoded by ZXing. A code holding a link must start a VIEW
 * intent for that link and finish the activity. Any other text must appear in the result view.
 */
package com.ss.android.eyeu.camera.qrScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.main.EyeUApplication;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
public class QrCodeScannerActivityTest {
    /**
     * The side in pixels of both the preview and the encoded code, so each matrix cell maps onto
     * exactly one frame pixel.
     */
    private static final int SIZE = 240;

    /** Opens the scanner as the camera's menu does and shows its camera one preview frame of a QR code. */
    private static QrCodeScannerActivity scan(String text) throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        QrCodeScannerActivity activity = Robolectric.buildActivity(QrCodeScannerActivity.class,
                new Intent().putExtra("from", "main")).setup().get();
        // Reflection reads the camera the activity opened. The preview size is set there so the
        // camera's reported size matches the frame built below.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        // NV21: a luminance plane, then interleaved chroma
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        // For 240, this is 57600 luminance bytes followed by 28800 chroma bytes, 86400 in all.
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        // 128 is neutral chroma. The luminance bytes are overwritten in the loop below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // BitMatrix.get takes the column first. Dark cells become luminance 0 and light
                // cells 255.
                frame[y * SIZE + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // The frame is handed to the preview callback the activity registered on this camera.
        shadowOf(camera).invokePreviewCallback(frame);
        return activity;
    }

    @Test
    public void opensTheLinkACodeHolds() throws Exception {
        QrCodeScannerActivity activity = scan("https://example.com/eyeu?id=7");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/eyeu?id=7", view.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheTextOfOtherCodes() throws Exception {
        QrCodeScannerActivity activity = scan("hello from eyeu");
        TextView result = activity.findViewById(R.id.qr_result);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("hello from eyeu", result.getText().toString());
    }
}
