/*
 * Keeps a capped set of numeric ids, each stamped with a time, and converts it to and from one
 * string. loadIds parses each "id|time" segment and sends it through addId, so the size cap also
 * applies on load. Entries are ordered by time, and when the cap is reached the first key, which
 * has the earliest time, is evicted. Every public method synchronizes on the cache.
 */
package com.ss.android.common.util;

import com.bytedance.common.utility.Logger2;
import com.bytedance.common.utility.StringUtils;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class IdCache {

    public static final int TYPE_PUSH = 0;
    public static final int TYPE_NOTIFY = 1;
    // 最大缓存级数
    private final int mMaxCount;
    // 保存解析过的ID
    private final TreeMap<Id, Id> mIds = new TreeMap<>(new Comparator<Id>() {
        @Override
        public int compare(Id id1, Id id2) {
            if (id1 == null) {
                return 1;
            }
            if (id2 == null) {
                return -1;
            }
            if (id1.equals(id2)) {
                return 0;
            }
            return id1.time <= id2.time ? -1 : 1;
        }
    });
    private static final String TAG = "IdCache";

    public IdCache(int maxCount) {
        this.mMaxCount = maxCount;
    }

    /**
     * Matches by id alone, scanning all values instead of using a tree lookup. It returns the
     * stored instance, whose time may differ from the target's.
     */
    private IdCache.Id findId(final IdCache.Id target) {
        for (IdCache.Id stored : mIds.values()) {
            if (stored != null && stored.equals(target)) {
                return stored;
            }
        }
        return null;
    }

    public synchronized boolean isIdExist(final IdCache.Id ID) {
        boolean b = false;
        if (ID != null) {
            b = findId(ID) != null;
            if (Logger2.isDebug()) {
                Logger2.debug(TAG, "isidExist : " + b);
            }
        }
        return b;
    }

    public synchronized IdCache.Id getId(final IdCache.Id Id) {

        IdCache.Id id = null;
        if (Id != null) {
            try {
                id = findId(Id);
                if (Logger2.isDebug() && id != null) {
                    Logger2.debug(TAG, "getId : " + id.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return id;
    }

    public synchronized void addId(final IdCache.Id id) {
        if (id != null) {
            try {
                if (Logger2.isDebug()) {
                    Logger2.debug(TAG, "addId : " + id.toString());
                }
                if (Logger2.isDebug()) {
                    Logger2.debug(TAG, "before removeIds");
                    saveIds();
                }
                // When the cache is full, a new id first evicts the entry with the earliest time.
                // For example, with a cap of 2 holding 5|100 and 7|200, adding 9|300 drops 5|100.
                if (mIds.size() >= mMaxCount && !isIdExist(id)) {
                    if (Logger2.isDebug()) {
                        Logger2.debug(TAG, "removeId : " + mIds.get(mIds.firstKey()).toString());
                    }
                    mIds.remove(mIds.firstKey());
                }
                if (isIdExist(id)) {
                    if (Logger2.isDebug()) {
                        Logger2.debug(TAG, "removeId : " + getId(id).toString());
                    }
                    // An id that is already present is removed before the put, so its stored time
                    // is replaced by the new one and it is reordered by that time.
                    mIds.values().remove(id);
                }
                mIds.put(id, id);
                if (Logger2.isDebug()) {
                    Logger2.debug(TAG, "after removeIds");
                    saveIds();
                }

                if (Logger2.isDebug()) {
                    Logger2.debug(TAG, "Ids size : " + mIds.size());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public synchronized String saveIds()
    {
        String ids = "";

        try
        {
            StringBuilder builder = new StringBuilder();

            Set<Map.Entry<IdCache.Id, IdCache.Id>> entrySet = mIds.entrySet();

            Iterator<Map.Entry<IdCache.Id, IdCache.Id>> iterator = entrySet.iterator();

            int i = 0;
            while (iterator.hasNext())
            {
                Map.Entry<IdCache.Id, IdCache.Id> entry = iterator.next();

                IdCache.Id id = entry.getValue();

                if (id != null)
                {

                    // The separator goes only between entries, so 7|200 and 9|300 become
                    // "7|200@9|300", oldest first, which is the format loadIds splits.
                    if (i != entrySet.size() - 1)
                    {
                        builder.append(id.toString()).append("@");
                    }
                    else
                    {
                        builder.append(id.toString());
                    }
                    i++;
                }
            }
            ids = builder.toString();

            if (Logger2.isDebug())
            {
                Logger2.debug(TAG, "saveIds : " + ids);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        return ids;
    }

    public synchronized void loadIds(String ids)
    {
        if (!StringUtils.isEmpty(ids))
        {
            if (Logger2.isDebug())
            {
                Logger2.debug(TAG, "loadIds : " + ids);
            }

            try
            {
                // Existing entries are discarded, so loading replaces the contents instead of
                // merging. An empty or null string leaves the cache untouched.
                mIds.clear();
                String[] idArray = ids.split("@");
                if (idArray != null)
                {
                    final int count = idArray.length;

                    for (int i = 0; i < count; i++)
                    {
                        IdCache.Id id = new IdCache.Id();
                        id.parseString(idArray[i]);
                        // Going through addId keeps the size cap, so a string with more segments
                        // than the cap keeps only the latest-timed entries.
                        addId(id);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * An inner class, so instances are created from an IdCache. Equality and hashing use only id,
     * while time drives the ordering in the cache.
     */
    public class Id {
        public Long id;
        public long time;

        @Override
        public boolean equals(Object o) {
            if (o instanceof Id && o != null) {
                return this.id.equals(((Id) o).id);
            }
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            return this.id.hashCode();
        }

        @Override
        public String toString() {
            return id + "|" + time;
        }

        /**
         * Expects "id|time". Input with any other number of parts leaves both fields unchanged,
         * and a non-numeric part makes Long.valueOf throw NumberFormatException.
         */
        public void parseString(String input) {
            if (input != null) {
                String[] str = input.split("\\|");
                if (str != null && str.length == 2) {
                    id = Long.valueOf(str[0]);
                    time = Long.valueOf(str[1]);
                }
            }
        }
    }

}
