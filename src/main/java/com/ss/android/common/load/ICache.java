/*
 * A keyed cache with strong and weak puts, clearing and release.
 */
package com.ss.android.common.load;

public interface ICache<K, V> {
    V get(K key);

    void put(K key, V value);

    void putWeak(K key, V value);

    void clear();

    void release();
}
