/*
 * Helpers for the event classes: putPairs copies alternating keys and values into a map, and
 * generateId returns a random UUID string.
 */
package com.bytedance.frameworks.core.event;

import java.util.Map;
import java.util.UUID;

class EventUtils {
    /**
     * keyValues 为空检查，偶数检查.
     */
    public static void putPairs(Map<String, String> target, String... context) {
        if (target == null) {
            return;
        }

        if(context == null || context.length <= 0 || context.length % 2 != 0)
            return;

        int end = context.length;

        // For ("a","1","b","2") it puts a=1 and b=2; a repeated key keeps its last value.
        for (int i = 0; i + 2 <= end; i = i + 2) {
            target.put(context[i], context[i + 1]);
        }
    }

    //屏幕的ID生成逻辑
    public static String generateId() {
        return UUID.randomUUID().toString();
    }
}
