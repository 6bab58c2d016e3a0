/*
 * Small guards: checkNotNull throws NullPointerException with a message, "null" by default, and
 * closeStream closes a Closeable, accepting null and logging an IOException instead of rethrowing
 * it.
 */
package com.iqiyi.hcim.utils;

import java.io.Closeable;
import java.io.IOException;

public final class CodeUtils {

    private CodeUtils() {
    }

    public static void checkNotNull(Object object) {
        checkNotNull(object, "null");
    }

    public static void checkNotNull(Object object, String message) {
        if (object == null) throw new NullPointerException(message);
    }

    public static void closeStream(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            L.w(e);
        }
    }
}
