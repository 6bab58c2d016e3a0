/*
 * Trims text with null read as empty, and joins two byte arrays into a new one.
 */
package com.iqiyi.impushservice.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * The text trimmed; "" for null.
     */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    public static byte[] concat(byte[] first, byte[] second) {
        // Neither array may be null; [1, 2] and [3] give a new [1, 2, 3].
        byte[] both = new byte[first.length + second.length];
        System.arraycopy(first, 0, both, 0, first.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        return both;
    }
}
