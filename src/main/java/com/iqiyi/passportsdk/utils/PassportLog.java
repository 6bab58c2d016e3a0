/*
 * Routes debug and error messages to DebugLog under the caller's tag.
 */
package com.iqiyi.passportsdk.utils;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * The passport SDK's log, through the app's log. log takes a format with its arguments (or a plain
 * message when there are none).
 */
public class PassportLog {

    public static void log(String tag, String format, Object... args) {
        // Without arguments the text is logged as it is, so a stray % in a plain message is never
        // parsed as a format.
        DebugLog.d(tag, args.length == 0 ? format : String.format(format, args));
    }

    public static void error(String tag, String msg) {
        DebugLog.e(tag, msg);
    }
}
