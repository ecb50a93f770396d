// Stand-in for MiPush's StatsPacket (push SDK thrift struct): a channel's stats, header first.
package com.xiaomi.push.thrift;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

import java.util.List;

public class StatsPacket {
    private final String channel;
    private final List<StatsEvent> events;
    private String deviceId;

    public StatsPacket(String channel, List<StatsEvent> events) {
        this.channel = channel;
        this.events = events;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Written flat, without the Thrift struct, field or list headers around the channel, device id
     * and events.
     */
    public void write(TProtocol protocol) throws TException {
        protocol.writeString(channel);
        protocol.writeString(deviceId);
        protocol.writeI32(events.size());
        for (StatsEvent event : events) {
            event.write(protocol);
        }
    }
}
