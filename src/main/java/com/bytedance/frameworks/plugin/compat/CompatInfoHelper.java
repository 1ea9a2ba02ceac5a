/*
 * Resolves the hidden platform class CompatibilityInfo by reflection and caches its
 * DEFAULT_COMPATIBILITY_INFO static value. Either method returns null when its lookup fails.
 */
package com.bytedance.frameworks.plugin.compat;

import com.bytedance.frameworks.plugin.reflect.FieldAccessor;

public class CompatInfoHelper {

    private static Class compatibilityInfoClass = null;
    private static Object defaultCompatibilityInfo = null;
    
    private static Class loadCompatibilityInfoClass() {
        // A failed lookup leaves the field null, so the class lookup is retried on every call.
        if (compatibilityInfoClass == null) {
            try {
                compatibilityInfoClass = Class.forName("android.content.res.CompatibilityInfo");
            } catch (ClassNotFoundException e) {
            }
        }
        return compatibilityInfoClass;
    }

    public static Object getDefaultCompatibilityInfo() {
        // A null result is not cached, so a failed field read is attempted again on the next call.
        if (defaultCompatibilityInfo == null) {
            try {
                defaultCompatibilityInfo = FieldAccessor.getStaticFieldValue(loadCompatibilityInfoClass(), "DEFAULT_COMPATIBILITY_INFO");
            } catch (IllegalAccessException e) {
            }
        }

        return defaultCompatibilityInfo;
    }
        
}
