/*
 * Joins its parts with no separators and writes them to logcat at debug level: log("T", "id=", 5)
 * logs "id=5".
 */
package com.iqiyi.pushsdk.log;

import android.util.Log;

/**
 * The vendor push receivers' log (logcat): the parts of a message are joined.
 */
public final class PushLogger {

    private PushLogger() {
    }

    public static void log(String tag, Object... parts) {
        StringBuilder msg = new StringBuilder();
        for (Object part : parts) msg.append(part);
        Log.d(tag, msg.toString());
    }
}
