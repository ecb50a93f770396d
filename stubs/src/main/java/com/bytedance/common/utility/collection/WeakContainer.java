// Stands in for the vendor's WeakContainer (com.bytedance.common.utility.collection): a set that
// holds its items weakly; iteration runs over a snapshot of the items still alive.
package com.bytedance.common.utility.collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

public class WeakContainer<T> implements Iterable<T> {
    private final WeakHashMap<T, Boolean> items = new WeakHashMap<T, Boolean>();

    public void add(T item) {
        items.put(item, Boolean.TRUE);
    }

    public void remove(T item) {
        items.remove(item);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void clear() {
        items.clear();
    }

    @Override
    public Iterator<T> iterator() {
        return new ArrayList<T>(items.keySet()).iterator();
    }
}
