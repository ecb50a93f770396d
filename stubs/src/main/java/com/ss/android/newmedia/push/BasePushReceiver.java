// Stand-in for the push SDK's BasePushReceiver: a service that hands each message it is started
// with to handleMessage, the payload under the adapter's payload key.
package com.ss.android.newmedia.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ss.android.pushmanager.PushInitializer;
import com.ss.android.pushmanager.PushSdkCallback;
import com.ss.android.pushmanager.PushSettings;

public abstract class BasePushReceiver extends Service {
    public static final String EXTRA_TYPE = "message_type";
    public static final String EXTRA_FROM = "message_from";
    public static final String EXTRA_EXTRA = "message_extra";

    public abstract void receiveMessage(Context context, int type, String message, int from, String extra);

    public abstract void handleMessage(Context context, int type, String message, int from, String extra);

    /**
     * Messages arriving while the push service or the app's push switch is off are dropped.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushSdkCallback adapter = PushInitializer.getPushAdapter();
        if (intent != null && PushSettings.getInstance().isPushServiceEnabled() && adapter.isPushEnabled()) {
            handleMessage(this, intent.getIntExtra(EXTRA_TYPE, 0), intent.getStringExtra(adapter.getPayloadKey()),
                    intent.getIntExtra(EXTRA_FROM, 0), intent.getStringExtra(EXTRA_EXTRA));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
