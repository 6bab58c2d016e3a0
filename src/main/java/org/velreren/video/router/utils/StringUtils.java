/*
 * Small static helpers that turn bad input into fallback values instead of exceptions.
 */
package org.velreren.video.router.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/** Number and URL-encoding helpers of the router. */
public class StringUtils {

    /** The number in s, or -1 when s is not a number. */
    public static int parseInt(String s) {
        // " 42 " gives 42. "abc", null and "2147483648" (beyond int range) all end in a
        // RuntimeException and give -1.
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static String encode(String s) {
        try {
            // Uses form encoding as URLEncoder does it, so a space becomes "+"; null gives "".
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static String decode(String s) {
        try {
            // "+" decodes to a space. Malformed input such as "%zz" throws
            // IllegalArgumentException, and the input comes back unchanged.
            return s == null ? "" : URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
