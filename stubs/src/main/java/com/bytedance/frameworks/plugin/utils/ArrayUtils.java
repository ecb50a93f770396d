// Stands in for the plugin SDK's array helpers used by ReflectUtils (library code not in the first commit).
package com.bytedance.frameworks.plugin.utils;

public class ArrayUtils {

    private static final Class<?>[] NO_TYPES = new Class<?>[0];
    private static final Object[] NO_ARGS = new Object[0];

    /**
     * A null array becomes an empty one, so reflection calls never see null.
     */
    public static Class<?>[] normalizeTypes(Class<?>[] types) {
        return types == null ? NO_TYPES : types;
    }

    public static Object[] normalizeArgs(Object[] args) {
        return args == null ? NO_ARGS : args;
    }

    /**
     * The runtime class of each argument; a null argument gives a null type, which
     * ReflectUtils.isAssignable matches against any reference parameter.
     */
    public static Class<?>[] toClasses(Object[] args) {
        if (args == null) {
            return NO_TYPES;
        }
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i] != null ? args[i].getClass() : null;
        }
        return types;
    }
}
