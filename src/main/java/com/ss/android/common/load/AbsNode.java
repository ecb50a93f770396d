package com.ss.android.common.load;

/**
 * What a loader keeps per key: the observers bound to it (one or many, as O).
 */
abstract class AbsNode<K, T, E, V, R, O, N extends AbsNode<K, T, E, V, R, O, N>> {

    abstract void bindObj(V obj);

    abstract void unbindObj(V obj);

    abstract boolean isEmpty();

    abstract void clearObj();

    abstract O getObj();
}
