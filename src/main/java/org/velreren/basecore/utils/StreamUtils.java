/*
 * Closes a stream while ignoring null and swallowing any IOException from close, so a failed close
 * never reaches the caller.
 */
package org.velreren.basecore.utils;

import java.io.Closeable;
import java.io.IOException;

public final class StreamUtils {

    private StreamUtils() {
    }

    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do: the stream is finished with either way
            }
        }
    }
}
