// Stands in for the vendor's ListenerContainer (com.bytedance.common.utility.collection): a WeakContainer.
package com.bytedance.common.utility.collection;

public class ListenerContainer<T> extends WeakContainer<T> {
}
