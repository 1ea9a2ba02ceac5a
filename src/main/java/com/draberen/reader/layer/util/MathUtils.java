/*
 * Limits a float to the range min to max.
 */
package com.draberen.reader.layer.util;

public class MathUtils {
    public static float clamp(float value, float min, float max) {
        // For example, clamp(5, 0, 1) gives 1. If min is greater than max, max wins: clamp(0.5, 2,
        // 1) gives 1.
        return Math.min(max, Math.max(value, min));
    }
}
