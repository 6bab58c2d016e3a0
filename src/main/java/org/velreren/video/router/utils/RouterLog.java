/*
 * Logs under one tag, and only while debug logging is on.
 */
package org.velreren.video.router.utils;

import org.velreren.android.corejar.debug.DebugLog;

/** The router's log: printf-style messages through DebugLog. */
public class RouterLog {

    private static final String TAG = "ActivityRouter";

    public static boolean isDebug() {
        return DebugLog.isDebug();
    }

    public static void d(String format, Object... args) {
        // The message is formatted only when isDebug is true, so otherwise String.format is
        // skipped entirely.
        if (isDebug()) {
            DebugLog.d(TAG, format(format, args));
        }
    }

    public static void e(String format, Object... args) {
        if (isDebug()) {
            DebugLog.e(TAG, format(format, args));
        }
    }

    private static String format(String format, Object... args) {
        // With no arguments the text is used as is, so a message such as "100%" never reaches
        // String.format, which would throw on it.
        return args.length == 0 ? format : String.format(format, args);
    }
}
