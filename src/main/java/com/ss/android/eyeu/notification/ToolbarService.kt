/*
 * Shows a persistent foreground notification whose custom layout holds six shortcut buttons, or
 * removes it, depending on a stored setting. Each start request reads that setting from
 * AppSettings again. When it is on, the service builds a RemoteViews, gives each button its own
 * PendingIntent, makes sure the channel exists on Android 8.0 and later, and calls
 * startForeground. When it is off, the service leaves the foreground and drops its notification.
 * The settings screen saves the switch and then starts this service, so one onStartCommand path
 * both shows and hides the toolbar.
 */
package com.ss.android.eyeu.notification

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.widget.RemoteViews
import com.bytedance.common.utility.Logger2
import com.ss.android.eyeu.MainActivity
import com.ss.android.eyeu.R
import com.ss.android.eyeu.camera.qrScanner.QrCodeScannerActivity
import com.ss.android.eyeu.common.main.AppSettings
import com.ss.android.eyeu.setting.NotificationSettingsActivity

class ToolbarService : Service() {
    private val TAG = "ToolbarService"

    /**
     * A fixed id, so each start replaces the same notification instead of adding another.
     */
    private val NOTIFICATION_ID = 888

    /**
     * Serves both as the channel's id and as the channel the notification is posted to; renaming
     * it creates a second channel on devices that already have this one.
     */
    private val CHANNEL_ID = "Pick Art Notification Channel"

    /**
     * The six request codes are consecutive, 258 through 263, and must stay distinct. Camera and
     * filter both target MainActivity, so with FLAG_UPDATE_CURRENT a shared request code would
     * make them one PendingIntent, and the filter extras would replace the camera ones.
     */
    private val REQUEST_CAMERA = 2 + 0x100

    private val REQUEST_GALLERY = 1 + REQUEST_CAMERA

    private val REQUEST_COLLAGE = 1 + REQUEST_GALLERY

    private val REQUEST_FILTER = 1 + REQUEST_COLLAGE

    private val REQUEST_QRCODE = 1 + REQUEST_FILTER

    private val REQUEST_MORE = 1 + REQUEST_QRCODE

    /**
     * Any attempt to bind throws; the service is driven only through start requests.
     */
    override fun onBind(intent: Intent): IBinder? {
        throw UnsupportedOperationException("Not yet implemented")
    }

    @TargetApi(Build.VERSION_CODES.O)
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.e(TAG, "onStartCommand isNotificationBarOn=${AppSettings.getInstance().isNotificationBarOn}")

        if (AppSettings.getInstance().isNotificationBarOn) {
            val contentView = RemoteViews(packageName, R.layout.notification_toolbar)

            // camera in Main Page
            var pendingIntent: PendingIntent
            var pendingIntentTmp: PendingIntent
            var intentTmp: Intent

            // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target forward and clears
            // the activities above it, instead of stacking another. Each shortcut carries a
            // send_event value naming its button, and all but More carry from=notification.
            intentTmp = Intent(this, MainActivity::class.java)
            intentTmp.putExtra("send_event", "notification_camera")
            intentTmp.putExtra("from", "notification")
            intentTmp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            pendingIntent = PendingIntent.getActivity(this, REQUEST_CAMERA, intentTmp, PendingIntent.FLAG_UPDATE_CURRENT)
            contentView.setOnClickPendingIntent(R.id.btn_camera, pendingIntent)


            // Resolved by action rather than class, so whichever activity declares this action
            // opens.
            intentTmp = Intent("com.ss.android.eyeu.GALLERY")
            intentTmp.putExtra("send_event", "notification_gallery")
            intentTmp.putExtra("from", "notification")
            intentTmp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            pendingIntentTmp = PendingIntent.getActivity(this, REQUEST_GALLERY, intentTmp, PendingIntent.FLAG_UPDATE_CURRENT)
            contentView.setOnClickPendingIntent(R.id.btn_gallery, pendingIntentTmp)

            // A view intent on a custom-scheme URI; it opens only if some activity is registered
            // for that scheme and host.
            intentTmp = Intent(Intent.ACTION_VIEW, Uri.parse("snssdk1138://collage_gallery"))
            intentTmp.putExtra("send_event", "notification_collage")
            intentTmp.putExtra("from", "notification")
            intentTmp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            pendingIntentTmp = PendingIntent.getActivity(this, REQUEST_COLLAGE, intentTmp, PendingIntent.FLAG_UPDATE_CURRENT)
            contentView.setOnClickPendingIntent(R.id.btn_collage, pendingIntentTmp)

            // Same target as the camera button; the navigate_action extra of 2 and its own request
            // code set it apart.
            intentTmp = Intent(this, MainActivity::class.java)
            intentTmp.putExtra("navigate_action", 2)
            intentTmp.putExtra("send_event", "notification_filter")
            intentTmp.putExtra("from", "notification")
            intentTmp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            pendingIntentTmp = PendingIntent.getActivity(this, REQUEST_FILTER, intentTmp, PendingIntent.FLAG_UPDATE_CURRENT)
            contentView.setOnClickPendingIntent(R.id.btn_filter, pendingIntentTmp)

            intentTmp = Intent(this, QrCodeScannerActivity::class.java)
            intentTmp.putExtra("send_event", "notification_qr")
            intentTmp.putExtra("from", "notification")
            intentTmp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            pendingIntentTmp = PendingIntent.getActivity(this, REQUEST_QRCODE, intentTmp, PendingIntent.FLAG_UPDATE_CURRENT)
            contentView.setOnClickPendingIntent(R.id.btn_qrcode, pendingIntentTmp)

            // Opens the screen that holds the switch for this toolbar.
            intentTmp = Intent(this, NotificationSettingsActivity::class.java)
            intentTmp.putExtra("send_event", "notification_more")
            intentTmp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            pendingIntentTmp = PendingIntent.getActivity(this, REQUEST_MORE, intentTmp, PendingIntent.FLAG_UPDATE_CURRENT)
            contentView.setOnClickPendingIntent(R.id.btn_more, pendingIntentTmp)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                // Create the NotificationChannel, but only on API 26+ because
                // the NotificationChannel class is new and not in the support library

                val name = getString(R.string.shortcuts_in_notification_bar)
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                // Creating a channel whose id already exists does not duplicate it, so doing this
                // on every start is harmless.
                val mChannel = NotificationChannel(CHANNEL_ID, name, importance)
                mChannel.description = getString(R.string.camera)

                notificationManager.createNotificationChannel(mChannel)
            }
            val notification = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
                    .setContent(contentView)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_notification_eyeu)
                    .build()

            // START_STICKY asks the system to recreate the service after killing it, which
            // rebuilds the notification through this same path.
            startForeground(NOTIFICATION_ID, notification)
            return Service.START_STICKY
        } else {
            // Passing true also removes the notification, and START_NOT_STICKY keeps the system
            // from recreating the service after it is killed.
            stopForeground(true)
            return Service.START_NOT_STICKY
        }
    }
}
