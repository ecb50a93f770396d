/*
 * A small least-recently-used cache whose values are held through SoftReference, so the garbage
 * collector may drop them. A HashMap finds each key's node, and the nodes form a doubly linked
 * list between two sentinel nodes, with the most recently used entries next to mHead. New entries
 * enter through enqueue, which evicts from the tail once the map grows past mCapacity. Both get
 * and put move a touched node to the head, and get also removes entries whose value has been
 * collected.
 */
package com.ss.android.common.load;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class LRUWeakCache<K, V> implements ICache<K, V> {

	public static final int DEFAULT_CAPACITY = 16;

	class Node {

		K key;
		SoftReference<V> ref;

		Node next, prev;

	}

	private final int mCapacity;
	private HashMap<K, Node> mMap = new HashMap<K, Node>();

	private final Node mHead, mTail;

	/**
	 * Capacities of one or less are rejected, so the cache holds at least two entries.
	 */
	public LRUWeakCache(int capacity) {
		if (capacity <= 1) {
			throw new IllegalArgumentException("capacity must be great than one");
		}
		mCapacity = capacity;
		mHead = new Node();
		mTail = new Node();
		mHead.next = mTail;
		mTail.prev = mHead;
	}

	public LRUWeakCache() {
		this(DEFAULT_CAPACITY);
	}

	private void detach(Node nod) {
		nod.prev.next = nod.next;
		nod.next.prev = nod.prev;
		nod.next = nod.prev = null;
	}

	private void attach(Node prev, Node nod) {
		nod.prev = prev;
		nod.next = prev.next;
		nod.next.prev = nod;
		prev.next = nod;
	}

	/**
	 * Links the node at the head and then trims one node from the tail. For example, with capacity
	 * 16 the 17th distinct key makes the map size 17, and the least recently touched key is
	 * removed from both the map and the list.
	 */
	private void enqueue(Node nod) {
		attach(mHead, nod);
		if (mMap.size() > mCapacity && mTail.prev != mHead) {
			mMap.remove(mTail.prev.key);
			detach(mTail.prev);
		}
	}

	@Override
	public V get(K key) {
		V obj = null;
		Node nod = mMap.get(key);
		if (nod == null) {
			obj = null;
		}
		else {
			obj = nod.ref.get();
			if (obj == null) {
				mMap.remove(key);
				if (nod.prev != null && nod.next != null) {
					detach(nod);
				}
				obj = null;
			}
			else {
				// 避免重复移动头
				if (nod.prev != null && nod.next != null && nod.prev != mHead) {
					detach(nod);
					attach(mHead, nod);
				}
			}
		}
		return obj;
	}

	@Override
	public void put(K key, V value) {
		if (key == null || value == null) {
			return;
		}

		Node nod = mMap.get(key);
		if (nod != null) {
			// 如果不相等就更新数据，相等就拉到队列头就好
			if (value != nod.ref.get()) {
				nod.ref = new SoftReference<V>(value);
			}
			nod.key = key;

			// 避免重复移动头
			if (nod.prev != null && nod.next != null && nod.prev != mHead) {
				detach(nod);
				attach(mHead, nod);
			}
		}
		else {
			nod = new Node();
			nod.key = key;
			nod.ref = new SoftReference<V>(value);
			mMap.put(key, nod);
			enqueue(nod);
		}
	}

	@Override
	public void putWeak(K id, V obj) {
		put(id, obj);
	}

	@Override
	public void clear() {
		mMap.clear();
		mHead.next = mTail;
		mTail.prev = mHead;
	}

	@Override
	public void release() {
		;
	}

	/**
	 * Trims entries from the tail until at most capacity remain. For example, shrink(4) on 10
	 * entries removes the 6 least recently used, and any value of zero or less empties the cache.
	 */
	public void shrink(int capacity) {
		// remove from last
		if (capacity <= 0) {
			mMap.clear();
			mHead.next = mTail;
			mTail.prev = mHead;
		}
		else {
			while (mMap.size() > capacity && mTail.prev != mHead) {
				mMap.remove(mTail.prev.key);
				detach(mTail.prev);
			}
		}
	}

}
