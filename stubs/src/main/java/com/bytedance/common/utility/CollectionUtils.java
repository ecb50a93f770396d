// Stands in for the vendor's CollectionUtils (com.bytedance.common.utility).
package com.bytedance.common.utility;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
