/*
 * Compares floats by absolute difference within a fixed 1e-6; floatsEqual is an alias. Near 1e7f
 * adjacent floats are 1 apart, so only exact equality passes there.
 */
package org.velreren.basecore.utils;

public final class FloatUtils {

    private static final float EPSILON = 1e-6f;

    private FloatUtils() {
    }

    /** Equal within 1e-6, so values from float arithmetic compare as the caller expects. */
    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }

    public static boolean floatsEqual(float a, float b) {
        return isEqual(a, b);
    }
}
