// Stands in for the plugin SDK's argument checks used by ReflectUtils (library code not in the first commit).
package com.bytedance.frameworks.plugin.utils;

public class Preconditions {

    public static void checkNotNull(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
