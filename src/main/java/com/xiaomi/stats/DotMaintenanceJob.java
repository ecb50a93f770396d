package com.xiaomi.stats;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.thrift.StatsPacket;

/**
 * Periodic job that drains DotManager's pending stats one packet per run. Without a connection to
 * send on, the packet is only logged.
 */
class DotMaintenanceJob implements Runnable {
    private final DotManager manager;

    DotMaintenanceJob(DotManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Each run removes at most one packet. Null means nothing is pending, and nothing is
        // logged.
        StatsPacket packet = manager.pollPacket();
        if (packet != null) {
            Logger.info("dot packet polled, connection = " + DotManager.getServiceHelper().connection);
        }
    }
}
