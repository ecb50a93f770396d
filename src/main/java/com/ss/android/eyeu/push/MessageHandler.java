/*
 * Turns a push message's JSON text into a system notification. handleMessage skips a null context
 * or empty text, logs the message, reports a "get_push" event and parses the text with the shared
 * Gson into PushPayload. Only payloads whose alert_type is 1 produce a notification; tapping it
 * opens open_url, and its sound, lights and vibration come from the payload's flags. Any exception
 * on that path is caught and dropped, so a payload that fails to parse shows nothing.
 */
package com.ss.android.eyeu.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger2;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.event.EventReporter;
import com.ss.android.eyeu.util.GsonProvider;
import com.ss.android.newmedia.push.BasePushReceiver;

public class MessageHandler extends BasePushReceiver {

  /**
   * Left empty; in this class notifications come only from handleMessage.
   */
  @Override
  public void receiveMessage(Context context, int i, String s, int i1, String s1) {

  }

  @Override
  public void handleMessage(Context context, int i, String messageObject, int i1, String extra) {
    if (context == null || TextUtils.isEmpty(messageObject)) {
      return;
    }

    Logger2.debug("MessageHandler",
        "type: " + i + "\nobj: " + messageObject + "\nfrom: " + i1 + "\nextra: " + extra);

    try {
      EventReporter.onEvent("get_push");

      Gson gson = GsonProvider.getInstance().getGson();

      PushPayload pushPayload = gson.fromJson(messageObject, PushPayload.class);

      if (pushPayload.alertType == 1) {
        NotificationManager nm =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent();
        intent.setData(Uri.parse(pushPayload.openUrl));
        PendingIntent pendingIntent =
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // Each nonzero flag adds its default: sound=1, use_led=0, use_vibrator=2 gives
        // DEFAULT_SOUND | DEFAULT_VIBRATE.
        int defaults = 0;
        defaults |= (pushPayload.sound == 0 ? 0 : Notification.DEFAULT_SOUND);
        defaults |= (pushPayload.useLed == 0 ? 0 : Notification.DEFAULT_LIGHTS);
        defaults |= (pushPayload.useVibrator == 0 ? 0 : Notification.DEFAULT_VIBRATE);

        // Android O and later need the channel before notifying; the builder below names the same
        // channel id on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          NotificationChannel channel = new NotificationChannel("lemo_push_channel",
              getString(R.string.push_messages), NotificationManager.IMPORTANCE_DEFAULT);
          nm.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder =
            new NotificationCompat.Builder(this, "lemo_push_channel")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(pushPayload.title)
                .setContentText(pushPayload.text)
                .setContentIntent(pendingIntent)
                .setDefaults(defaults)
                .setAutoCancel(true);

        // The payload id is the notification id, so a message whose id is already showing replaces
        // that notification.
        nm.notify(pushPayload.messageId, builder.build());
      }
    } catch (Exception e) {
      // ignored
    }
  }

  /**
   * Gson target for the push JSON; Gson builds it through the no-argument constructor, so absent
   * keys keep these initial values: empty strings, and 0 for ints, which leaves alert_type off.
   */
  public static class PushPayload {
    @SerializedName("id") int messageId;
    @SerializedName("text") String text = "";
    @SerializedName("title") String title = "";
    @SerializedName("alert_type") int alertType;
    @SerializedName("sound") int sound;
    @SerializedName("use_led") int useLed;
    @SerializedName("use_vibrator") int useVibrator;
    @SerializedName("extra_str") String extraStr = "";
    @SerializedName("image_type") String imageType = "";
    @SerializedName("image_url") String imageUrl = "";
    @SerializedName("open_url") String openUrl = "";
  }
}
