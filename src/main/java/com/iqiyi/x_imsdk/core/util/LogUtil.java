/*
 * Thin static wrappers over android.util.Log at debug, info and warn level that pass the tag and
 * message through unchanged.
 */
package com.iqiyi.x_imsdk.core.util;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
