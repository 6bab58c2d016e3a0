/*
 * Writes the push client's messages to logcat under one fixed tag; the varargs form puts its own
 * tag before the text.
 */
package com.iqiyi.impushservice.log;

import android.util.Log;

/**
 * The IM push client's log (logcat, tag "IMPush"). A message with arguments is a format string.
 */
public final class PushLogger {

    private static final String TAG = "IMPush";

    private PushLogger() {
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg, Object... args) {
        // With no arguments the message is logged as is, so a '%' in it is never parsed as a
        // format.
        Log.i(TAG, tag + ": " + (args.length == 0 ? msg : String.format(msg, args)));
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
