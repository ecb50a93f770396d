// Stand-in for MiPush's StatsType (push SDK thrift enum).
package com.xiaomi.push.thrift;

public enum StatsType {
    CHANNEL_STATS_COUNTER(1);

    private final int value;

    StatsType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
