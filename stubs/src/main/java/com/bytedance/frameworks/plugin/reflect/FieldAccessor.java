// Stand-in for the plugin framework's reflection helper
// com.bytedance.frameworks.plugin.reflect.FieldAccessor: reads a static field of a class, hidden
// or not.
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
}
