/*
 * Checks camera, microphone, storage and notification permission state, and opens a ROM-specific
 * screen where the user can grant permissions. hasMissingPermissions probes three permissions and
 * stores each result in the public static flags, so the flags reflect only its latest call.
 * handleRomPermission reads the ROM name and version on an IO thread, then on the main thread
 * chooses a settings screen through RomPermissionUtils. Unknown ROMs and lookup errors fall back
 * to the app details settings.
 */
package com.ss.android.eyeu.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.AudioRecord;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bytedance.article.common.utility.Logger;
import com.ss.android.eyeu.camera.CameraProxy;
import com.ss.android.eyeu.common.ui.RomInfo;
import com.ss.android.eyeu.common.ui.RomPermissionUtils;
import com.ss.android.eyeu.dialog.PermissionDialog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    /**
     * Set by hasMissingPermissions; they stay false until it has run.
     */
    public static boolean hasCamera = false;
    public static boolean hasAudio = false;
    public static boolean hasStorage = false;

    public static boolean hasMissingPermissions(Context context) {
        hasCamera = CameraProxy.checkCameraPermission();
        hasAudio = canRecordAudio();
        hasStorage = hasStoragePermission(context);
        Log.d(TAG, "hasCamera=" + hasCamera + ", hasAudio=" + hasAudio + ", hasStorage=" + hasStorage);
        // True when any one of the three checks failed.
        return !(hasCamera && hasAudio && hasStorage);
    }

    /**
     * A null activity gives null, so callers must check the result before showing it.
     */
    public static PermissionDialog createPermissionDialog(Activity activity) {
        return activity == null ? null : new PermissionDialog(activity);
    }

    public static void handleRomPermission(final Context context) {
        // The ROM lookup runs on an IO thread; observeOn moves the screen launch back to the main
        // thread.
        Observable.fromCallable(() -> new Pair<>(RomInfo.getRomName(), RomInfo.getRomVersion()))
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(pair -> {
            String romName = (String) pair.first;
            String romVersion = (String) pair.second;
            if (TextUtils.isEmpty(romName)) {
                RomPermissionUtils.openAppDetailsSettings(context);
            }
            if ("VIVO".equals(romName)) {
                if (TextUtils.isEmpty(romVersion)) {
                    RomPermissionUtils.openAppDetailsSettings(context);
                } else {
                    try {
                        // The version is parsed as a float: "3.0" or higher opens app details, a
                        // lower value such as "2.5" opens the iQOO guide, and an unparsable string
                        // reaches the catch and opens app details.
                        float version = Float.valueOf(romVersion).floatValue();
                        if (version >= 3.0f) {
                            RomPermissionUtils.openAppDetailsSettings(context);
                        } else {
                            RomPermissionUtils.openIqooGuide(context);
                        }
                    } catch (Throwable e) {
                        RomPermissionUtils.openAppDetailsSettings(context);
                    }
                }
            } else if ("EMUI".equals(romName)) {
                RomPermissionUtils.openAppDetailsSettings(context);
            } else if ("MIUI".equals(romName)) {
                // The ROM name alone is not enough here; isMiui() must also agree before MIUI's
                // permission center is opened.
                if (RomPermissionUtils.isMiui()) {
                    RomPermissionUtils.openMiuiPermissionCenter(context);
                } else {
                    RomPermissionUtils.openAppDetailsSettings(context);
                }
            } else if ("OPPO".equals(romName)) {
                RomPermissionUtils.openColorOsPermissions(context);
            } else {
                RomPermissionUtils.openAppDetailsSettings(context);
            }
        }, ex -> {
            // Any failure of the lookup is logged and still leads the user to the app details
            // settings.
            Logger.e(TAG, Log.getStackTraceString(ex));
            RomPermissionUtils.openAppDetailsSettings(context);
        });
    }

    /**
     * Probes microphone access by really starting a recording at 44100 Hz. Access counts as
     * granted only when the recorder is built, startRecording does not throw and the reported
     * recording state equals 3; any exception leaves the result false.
     */
    public static boolean canRecordAudio() {
        boolean canRecord = false;
        try {
            int minBufferSize = AudioRecord.getMinBufferSize(44100, 3, 2);
            AudioRecord audioRecord = new AudioRecord(1, 44100, 3, 2, minBufferSize);
            boolean created = audioRecord != null;
            if(created) {
                audioRecord.startRecording();
                if(audioRecord.getRecordingState() == 3) {
                    canRecord = true;
                }
                // Stopping and releasing the recorder keeps the probe from holding the microphone
                // afterwards.
                audioRecord.stop();
                audioRecord.release();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return canRecord;
    }

    public static boolean isOverlayPermitted(Context context) {
        return false;
    }

    public static boolean hasStoragePermission(Context context) {
        boolean granted = false;

        try {
            // Storage counts as granted only when the platform check returns 0 (granted) and the
            // app's PermissionManager also reports the permission; any exception leaves it false.
            if(PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0
                    && com.ss.android.eyeu.permission.PermissionManager.getInstance().hasPermission(context.getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                granted = true;
            }
        } catch (Exception e) {
        }

        return granted;
    }

    public static boolean isNotificationEnabled(Context context) {
        boolean enabled = false;

        try {
            // The application context is passed to NotificationManagerCompat; an exception is
            // caught and reported as disabled.
            Context appContext = context.getApplicationContext();
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(appContext);
            enabled = notificationManager.areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return enabled;
    }
}
