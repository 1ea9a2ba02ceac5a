/*
 * Looks up a system property by key and falls back to def.
 */
package com.draberen.reader.utils;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties, which is hidden from apps, through reflection.
 */
public class SystemProperties {

    public static String get(String key, String def) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            // The get method is static, so it is invoked with a null receiver; any failure to find
            // or call it returns def.
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
