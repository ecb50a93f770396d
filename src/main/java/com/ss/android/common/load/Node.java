/*
 * A loader node that holds at most one observer through a WeakReference. It counts as empty once
 * unbound or once that observer has been collected.
 */
package com.ss.android.common.load;

import java.lang.ref.WeakReference;

class Node<K, T, E, V, R> extends AbsNode<K, T, E, V, R, V, Node<K, T, E, V, R>> {

	WeakReference<V> ref;

	@Override
	void bindObj(V obj) {
		if (obj != null) {
			ref = new WeakReference<V>(obj);
		}
		else {
			ref = null;
		}
	}

	/**
	 * Clears the binding only when obj is the same instance that is bound now, so unbinding an
	 * older observer leaves a newer one in place.
	 */
	@Override
	void unbindObj(V obj) {
		if (obj == null || ref == null || obj != ref.get()) {
			return;
		}
		ref = null;
	}

	@Override
	boolean isEmpty() {
		return ref == null || ref.get() == null;
	}

	@Override
	void clearObj() {
		ref = null;
	}

	@Override
	V getObj() {
		return ref != null ? ref.get() : null;
	}

}
