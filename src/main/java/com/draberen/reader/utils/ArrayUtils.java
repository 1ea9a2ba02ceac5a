/*
 * Returns a new array one element longer with the element at the end. The kind argument is used
 * only when the input is null, to create a one-element array of that component type.
 */
package com.draberen.reader.utils;

import java.lang.reflect.Array;
import java.util.Arrays;

public class ArrayUtils {

    public static <T> T[] appendElement(Class<?> kind, T[] array, T element) {
        final T[] result;
        if (array == null) {
            result = (T[]) Array.newInstance(kind, 1);
            result[0] = element;
        }
        else {
            final int len = array.length;
            result = Arrays.copyOf(array, len + 1);
            result[len] = element;
        }
        return result;
    }
}
