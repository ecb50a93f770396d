package com.bytedance.frameworks.plugin.reflect;

import java.lang.reflect.Field;

/**
 * Field access by name. Lookups walk up the superclass chain, so inherited private fields are
 * found too; every field handed out is already accessible.
 */
public class FieldReflector {

    /**
     * Returns null when no class in the chain declares the field.
     */
    public static Field findField(Class<?> cls, String name) {
        // The walk ends after Object; fields declared in interfaces are not searched.
        for (; cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                // setAccessible may throw for restricted fields, and that exception is not caught
                // here.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // Try the superclass.
            }
        }
        return null;
    }

    public static Object readField(Object target, String name) throws IllegalAccessException {
        // Lookup starts at the runtime class, so a subclass field with the same name shadows the
        // parent's.
        return requireField(target.getClass(), name).get(target);
    }

    public static Object readStaticField(Class<?> cls, String name) throws IllegalAccessException {
        return requireField(cls, name).get(null);
    }

    public static void writeField(Object target, String name, Object value) throws IllegalAccessException {
        requireField(target.getClass(), name).set(target, value);
    }

    private static Field requireField(Class<?> cls, String name) {
        Field field = findField(cls, name);
        if (field == null) {
            // Unchecked, so callers that catch Exception handle it along with reflection errors.
            throw new IllegalArgumentException("No field " + name + " in " + cls);
        }
        return field;
    }
}
