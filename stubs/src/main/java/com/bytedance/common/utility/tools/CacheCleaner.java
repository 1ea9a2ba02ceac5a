// Stand-in for the SDK utility com.bytedance.common.utility.tools.CacheCleaner: empties a resource
// cache object (a LongSparseArray, a Map, or any object with a public clear()); null and other
// objects are left alone.
package com.bytedance.common.utility.tools;

import android.util.LongSparseArray;

import java.lang.reflect.Method;
import java.util.Map;

public class CacheCleaner {

    public static void clear(LongSparseArray array) {
        if (array != null) {
            array.clear();
        }
    }

    public static void clear(Object cache) {
        if (cache == null) {
            return;
        }
        if (cache instanceof LongSparseArray) {
            ((LongSparseArray) cache).clear();
        } else if (cache instanceof Map) {
            ((Map) cache).clear();
        } else {
            try {
                Method method = cache.getClass().getMethod("clear");
                method.invoke(cache);
            } catch (Exception ignored) {
            }
        }
    }
}
