// Stand-in for the plugin framework's reflection helper
// com.bytedance.frameworks.plugin.reflect.FieldAccessor: reads a static field of a class, or
// reads and writes a field of an object (declared by its class or a superclass), hidden or not.
package com.bytedance.frameworks.plugin.reflect;

import java.lang.reflect.Field;

public class FieldAccessor {
    public static Object getStaticFieldValue(Class cls, String name) throws IllegalAccessException {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (NoSuchFieldException e) {
            throw new IllegalAccessException(e.toString());
        }
    }

    public static Object readField(Object target, String name) throws IllegalAccessException {
        return findField(target.getClass(), name).get(target);
    }

    public static void writeField(Object target, String name, Object value) throws IllegalAccessException {
        findField(target.getClass(), name).set(target, value);
    }

    private static Field findField(Class cls, String name) throws IllegalAccessException {
        for (Class c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalAccessException("no field " + name + " in " + cls.getName());
    }
}
