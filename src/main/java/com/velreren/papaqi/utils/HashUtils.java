/*
 * Parses text user ids into longs for comparison, with 0 standing for no user; hash is the same as
 * toLong.
 */
package com.velreren.papaqi.utils;

/**
 * User ids come as text and are compared with the numeric ids in feeds and comments.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /** The id as a number; 0 when absent or not a number (no user). */
    public static long toLong(String id) {
        if (id == null) {
            return 0;
        }
        try {
            // Trims first, so " 42 " gives 42; "abc" or a value beyond the long range gives 0.
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long hash(String id) {
        return toLong(id);
    }
}
