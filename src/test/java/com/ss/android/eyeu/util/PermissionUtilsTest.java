/*
 * Checks that opening the face-change cover page without storage permission shows
 * PermissionDialog. Its button requests permissions that include WRITE_EXTERNAL_STORAGE, and
 * granting them closes the dialog. An AudioRecord shadow gives a buffer size the app's stereo
 * microphone probe can use.
 */
package com.ss.android.eyeu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioRecord;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.dialog.PermissionDialog;
import com.ss.android.eyeu.faceChange.cover.FaceChangeCoverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Config puts the shadow below in place of Robolectric's own for AudioRecord, for every test in
 * this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class, shadows = PermissionUtilsTest.FrameAlignedAudioRecord.class)
public class PermissionUtilsTest {

    /** Robolectric's minimum buffer ignores the channel count; a device's fits the app's stereo probe. */
    @Implements(AudioRecord.class)
    public static class FrameAlignedAudioRecord {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            // The same size is returned for any rate, channel count or format; 4096 is a whole
            // number of stereo 16-bit frames (4096 / 4 = 1024).
            return 4096;
        }
    }

    @Test
    public void missingStorageShowsTheDialogWhoseButtonAsksAndGrantingClosesIt() {
        // Camera and microphone open; storage is not granted.
        FaceChangeCoverActivity cover = Robolectric.buildActivity(FaceChangeCoverActivity.class,
                new Intent().putExtra("from", "effect_store")).setup().get();
        // The dialog was shown during setup, so it is the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_permission).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(cover).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // The permissions are granted in the shadow application so that later checks see them, and
        // the result callback is then called by hand, because Robolectric only records the
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        cover.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertFalse(dialog.isShowing());
        // The request code the page used is 0.
        assertEquals(0, request.requestCode);
    }
}
