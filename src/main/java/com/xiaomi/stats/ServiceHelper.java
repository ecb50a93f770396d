package com.xiaomi.stats;

import android.content.Context;

import com.xiaomi.push.service.XMPushService;

/**
 * What DotManager needs from the push service: a context for network checks and the current
 * connection, null while not connected.
 */
public class ServiceHelper {
    final Context service;
    final XMPushService.Connection connection;

    public ServiceHelper(XMPushService service) {
        this.service = service;
        // The connection is read once here, so a later reconnect needs a new ServiceHelper.
        this.connection = service.getCurrentConnection();
    }
}
