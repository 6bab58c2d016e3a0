/*
 * Parses a decimal long, also giving 0 for text out of the long range, e.g. "12a" or
 * "99999999999999999999".
 */
package com.iqiyi.hcim.utils;

public final class NumUtils {

    private NumUtils() {
    }

    /**
     * 0 for null or anything that is not a number.
     */
    public static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
