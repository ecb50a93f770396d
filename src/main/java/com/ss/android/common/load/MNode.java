/*
 * A loader node that can hold several observers for one key at once. The set is backed by a
 * WeakHashMap, so an observer drops out once nothing else references it, and null observers are
 * ignored.
 */
package com.ss.android.common.load;

import java.util.Collections;

import java.util.Set;
import java.util.WeakHashMap;

class MNode<K, T, E, V, R> extends AbsNode<K, T, E, V, R, Set<V>, MNode<K, T, E, V, R>> {

	Set<V> objs = Collections.newSetFromMap(new WeakHashMap<V, Boolean>());

	@Override
	void bindObj(V obj) {
		if (obj != null) {
			objs.add(obj);
		}
	}

	@Override
	void unbindObj(V obj) {
		if (obj != null) {
			objs.remove(obj);
		}
	}

	@Override
	boolean isEmpty() {
		return objs.isEmpty();
	}

	@Override
	void clearObj() {
		objs.clear();
	}

	@Override
	Set<V> getObj() {
		return objs;
	}

}
