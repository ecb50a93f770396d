// Stand-in for MiPush's XMPushService (push SDK): the push service, which never connects to a
// MiPush server here.
package com.xiaomi.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XMPushService extends Service {

    public interface Connection {
        String getHost();
    }

    public Connection getCurrentConnection() {
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
