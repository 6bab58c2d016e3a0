/*
 * Wraps DebugLog so pingback code logs through one class. Each method forwards its tag and message
 * parts unchanged. isDebug lets callers skip building costly messages, as deleteByIds does before
 * formatting its id array.
 */
package org.velreren.android.pingback.internal.util;

import org.velreren.android.corejar.debug.DebugLog;

public class PingbackLog {
    public static boolean isDebug() {
        return DebugLog.isDebug();
    }

    public static void verbose(String tag, Object... msg) {
        DebugLog.v(tag, msg);
    }

    public static void debug(String tag, Object... msg) {
        DebugLog.d(tag, msg);
    }

    public static void info(String tag, Object... msg) {
        DebugLog.i(tag, msg);
    }

    public static void warn(String tag, Object... msg) {
        DebugLog.w(tag, msg);
    }

    public static void warn(String tag, Throwable e) {
        DebugLog.w(tag, e);
    }

    public static void error(String tag, Object... msg) {
        DebugLog.e(tag, msg);
    }

    public static void error(String tag, Throwable e) {
        DebugLog.e(tag, e);
    }
}
