// Stand-in for MiPush's StatsCache (push SDK): the queue of stats waiting to be sent.
package com.xiaomi.channel.commonutils.stats;

import java.util.LinkedList;

public class StatsCache {
    private static final StatsCache instance = new StatsCache();

    private final LinkedList<Entry> entries = new LinkedList<>();

    public static StatsCache getInstance() {
        return instance;
    }

    /**
     * A whole event is kept as an entry with count 0.
     */
    public synchronized void add(Object event) {
        Entry entry = new Entry();
        entry.data = event;
        entries.add(entry);
    }

    public synchronized int size() {
        return entries.size();
    }

    public LinkedList<Entry> getEntries() {
        return entries;
    }

    public static class Entry {
        public int count;
        public Object data;
        public String label;
    }
}
