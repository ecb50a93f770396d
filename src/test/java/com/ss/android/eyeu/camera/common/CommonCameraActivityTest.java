/*
 * Drives the common camera screen from start to end. The test registers a back camera and a front
 * camera, opens the screen through its own start method as a caller would, takes a picture,
 * accepts it and decodes the file that comes back. A custom camera shadow makes takePicture
 * deliver a real JPEG, so the saved image has true dimensions for the rotation check.
 */
package com.ss.android.eyeu.camera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.Camera;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.main.EyeUApplication;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class, shadows = CommonCameraActivityTest.ShadowCameraWithPicture.class)
public class CommonCameraActivityTest {

    /** Robolectric's camera, but a picture taken is a real 64x48 JPEG. */
    @Implements(Camera.class)
    public static class ShadowCameraWithPicture extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // A 64x48 solid red bitmap is compressed at JPEG quality 90. The width and height
            // differ, so a 90- or 270-degree turn shows in the decoded size.
            Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.RED);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    @Test
    public void returnsThePathOfTheAcceptedPhoto() throws Exception {
        // Camera 0 keeps CameraInfo's default values. Camera 1 is front-facing with a 270-degree
        // orientation.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // what face change sends
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The launch intent is captured from the caller's started activities rather than built by
        // hand, so the screen gets the extras its start method sets.
        CommonCameraActivity.start(caller, true, "change_face_cover", 1);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        CommonCameraActivity activity = Robolectric.buildActivity(CommonCameraActivity.class, intent).setup().get();
        // Reflection reaches the camera the screen opened, through its fragment's screen and that
        // screen's controller.
        CameraScreen screen = ReflectionHelpers.getField(activity.cameraFragment, "screen");
        Camera camera = ReflectionHelpers.<CameraPreviewRenderer>getField(screen, "controller").cameraProxy.getCamera();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        camera.setParameters(parameters);

        // The click reaches the shadow's takePicture. Idling runs the posted work that puts the
        // screen into photo-show mode.
        activity.findViewById(R.id.take_pic).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.inPhotoShow);
        // Accepting the photo sets the OK result with the imagePath extra and finishes the
        // activity.
        activity.findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("imagePath");
        // turned upright: the front camera's 270 degrees make the 64x48 picture 48x64
        assertEquals(48, BitmapFactory.decodeFile(path).getWidth());
        assertTrue(activity.isFinishing());
    }
}
