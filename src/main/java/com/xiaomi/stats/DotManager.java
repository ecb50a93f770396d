/*
 * Gates and batches monitoring stats for the push service. enableDot opens a time window capped at
 * one week, and while that window is open, pollPacket drains the shared StatsCache into a Thrift
 * StatsPacket whose compact encoding fits a byte budget. init must run first, because pollPacket,
 * buildPacket and createStat read serviceHelper.service without a null check. init also registers
 * a DotMaintenanceJob holding this instance with PushJobRegistry. The window closes lazily, only
 * when hasPendingStats calls checkExpired.
 */
package com.xiaomi.stats;

import com.xiaomi.channel.commonutils.android.DeviceInfo;
import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.channel.commonutils.network.NetworkUtils;
import com.xiaomi.channel.commonutils.stats.StatsCache;
import com.xiaomi.push.service.PushJobRegistry;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.thrift.StatsEvent;
import com.xiaomi.push.thrift.StatsPacket;
import com.xiaomi.push.thrift.StatsType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.thrift.protocol.TCompactProtocol;

/**
 * 监控数据通道管理
 * <p>
 * 单例对象
 */
public class DotManager {

    private boolean enabled;
    private long startTime;
    /**
     * Length of the enabled window in milliseconds, at most 604800000, measured from startTime.
     */
    private int durationMs;

    private ServiceHelper serviceHelper;

    private String channelId;

    private StatsCache statsCache;

    public DotManager() {
        enabled = false;

        statsCache = StatsCache.getInstance();
    }

    /**
     * The JVM builds the instance on the first getInstance or getServiceHelper call, and class
     * initialization guarantees it is built once.
     */
    private static class InstanceHolder {
        static final DotManager instance = new DotManager();
    }

    public static DotManager getInstance() {
        return InstanceHolder.instance;
    }

    public static ServiceHelper getServiceHelper() {
        // Locks the same monitor as the synchronized init, so it sees the helper that init
        // assigned.
        synchronized (InstanceHolder.instance) {
            return InstanceHolder.instance.serviceHelper;
        }
    }

    private void checkExpired() {

        // With durationMs 3600000, a check 3600001 ms after startTime disables stats; expiry is
        // noticed only when this method runs.
        if (enabled && System.currentTimeMillis() - startTime > durationMs) {
            enabled = false;
            startTime = 0;
        }
    }

    public void enableDot(int durationInSeconds) {

        // at most one week
        int durationInMs = 604800000;

        if (durationInSeconds > 0) {
            long requestedMs = (durationInSeconds * 1000L);
            // Requests above one week (604800000 ms) fall back to one week, e.g. 3600 s gives
            // 3600000 ms; non-positive input changes nothing. The product is a long, so a huge
            // request also falls back instead of wrapping around.
            if (requestedMs <= 604800000) {
                durationInMs = (int) requestedMs;
            }

            // A repeat request with the same duration keeps the original startTime, so it does not
            // extend the window.
            if (durationMs == durationInMs && enabled) {
                //if it is the same, don't change
                return;
            }

            enabled = true;
            startTime = System.currentTimeMillis();
            durationMs = durationInMs;

            Logger.info("enable dot duration = " + durationInMs + " start = " + startTime);
        }
    }

    public synchronized void init(XMPushService service) {
        serviceHelper = new ServiceHelper(service);
        channelId = "";

        PushJobRegistry.getInstance().register(new DotMaintenanceJob(this));

    }

    /**
     * transform a StatsCache.Entry to a StatsEvent
     * @param in
     * @return out or null
     */
    private StatsEvent toThrift(StatsCache.Entry in) {

        StatsEvent out = null;
        // A zero count marks an entry whose data is a ready StatsEvent, and any other data gives
        // null. A nonzero count becomes a CHANNEL_STATS_COUNTER event carrying that count and
        // label.
        if (in.count == 0) {
            if (in.data instanceof StatsEvent) {
                out = (StatsEvent) in.data;
            }
        } else {
            out = createStat();
            out.setType(StatsType.CHANNEL_STATS_COUNTER.getValue());
            out.setCount(in.count);
            out.setLabel(in.label);
        }

        return out;
    }

    /**
     * Synchronized on this, so cache adds never interleave with pollPacket draining the cache.
     */
    synchronized void addStat(StatsEvent stat) {
        statsCache.add(stat);
    }

    /**
     * @return whether DotManager is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return if have any pending stats
     */
    boolean hasPendingStats() {
        checkExpired();

        return (enabled && statsCache.size() > 0);
    }

    synchronized StatsPacket pollPacket() {
        StatsPacket packet = null;
        if (hasPendingStats()) {
            // Byte budget for the encoded packet: 375 off Wi-Fi and 750 on Wi-Fi.
            int size = !NetworkUtils.isWifi(serviceHelper.service) ? 375 : 750;

            packet = buildPacket(size);
        }
        return packet;
    }

    private StatsPacket buildPacket(int maxSize) {
        List<StatsEvent> packetStats = new ArrayList<StatsEvent>();
        StatsPacket packet = new StatsPacket(channelId, packetStats);

        if (!NetworkUtils.isWifi(serviceHelper.service)) {
            packet.setDeviceId(DeviceInfo.getDeviceId(serviceHelper.service));
        }

        // The packet header, with its still empty event list, is encoded first, so its bytes count
        // against maxSize.
        org.apache.thrift.transport.TMemoryBuffer tb = new org.apache.thrift.transport.TMemoryBuffer(maxSize);
        org.apache.thrift.protocol.TProtocol protocol = new TCompactProtocol.Factory().getProtocol(tb);

        try {
            packet.write(protocol);
        } catch (org.apache.thrift.TException e) {
            //do nothing
        }

        StatsEvent stat;
        LinkedList<StatsCache.Entry> list = statsCache.getEntries();
        try {
            // Events are taken from the tail of the list, and each is encoded before the size
            // check. With a 40-byte header, maxSize 375 and events of 200 and 180 bytes, the first
            // event makes 240 and is kept, while the second makes 420 and stays cached for the
            // next packet. Null events are removed without being added.
            while (list.size() > 0) {
                stat = toThrift(list.getLast());
                if (stat != null) {
                    stat.write(protocol);
                }
                if (tb.length() > maxSize) {
                    //need to save the event for next time
                    break;
                }

                if (stat != null) {
                    packetStats.add(stat);
                }
                list.removeLast();
            }
        } catch (NoSuchElementException e) {
            //do nothing
        } catch (org.apache.thrift.TException e) {
            //do nothing
        }

        return packet;
    }

    synchronized StatsEvent createStat() {
        StatsEvent stat = new StatsEvent();
        stat.setNetworkType(NetworkUtils.getNetworkType(serviceHelper.service));
        // Defaults are type 0 and count 1, and toThrift overwrites both for counters.
        stat.type = 0;
        stat.count = 1;  //默认 count=1
        // Seconds since the epoch, narrowed to int.
        stat.setTimestamp((int) (System.currentTimeMillis() / 1000)); //基准时间：1970年

        // Host is set only while a connection exists.
        if (serviceHelper.connection != null) {
            stat.setHost(serviceHelper.connection.getHost());
        }

        return stat;
    }
}
