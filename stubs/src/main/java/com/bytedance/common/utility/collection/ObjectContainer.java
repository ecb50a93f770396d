// Stands in for the vendor's ObjectContainer (com.bytedance.common.utility.collection): a WeakContainer.
package com.bytedance.common.utility.collection;

public class ObjectContainer<T> extends WeakContainer<T> {
}
