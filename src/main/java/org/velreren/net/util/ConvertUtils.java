/*
 * Decodes byte arrays to strings for the net code, returning null instead of throwing.
 */
package org.velreren.net.util;

import java.io.UnsupportedEncodingException;

public class ConvertUtils {

    /**
     * Decodes with the given charset, UTF-8 when it is empty; null for null data or an unknown
     * charset.
     */
    public static String bytesToString(byte[] data, String charset) {
        if (data == null) {
            return null;
        }
        try {
            // Both a null and an empty charset name fall back to UTF-8, the same default that
            // charsetOf gives.
            return new String(data, charset == null || charset.isEmpty() ? "UTF-8" : charset);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
