// Stand-in for MiPush's StatsEvent (push SDK thrift struct): one stat, written field by field.
package com.xiaomi.push.thrift;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

public class StatsEvent {
    public int type;
    public int count;
    private String label;
    private int networkType;
    private int timestamp;
    private String host;

    public void setType(int type) {
        this.type = type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Values go out bare, without the struct and field headers that a Thrift-generated write puts
     * around each field.
     */
    public void write(TProtocol protocol) throws TException {
        protocol.writeI32(type);
        protocol.writeI32(count);
        protocol.writeString(label);
        protocol.writeI32(networkType);
        protocol.writeI32(timestamp);
        protocol.writeString(host);
    }
}
