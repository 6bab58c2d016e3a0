/*
 * Holds a static blank-text check for the push SDK; the class cannot be instantiated.
 */
package com.iqiyi.pushsdk;

public final class PushUtils {

    private PushUtils() {
    }

    /**
     * True for null, "" and blank text.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
