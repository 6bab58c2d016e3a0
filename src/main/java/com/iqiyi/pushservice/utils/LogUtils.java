/*
 * Logcat debug output behind one process-wide switch set by setDebug; the one-argument logd tags
 * its messages "PushService".
 */
package com.iqiyi.pushservice.utils;

import android.util.Log;

/**
 * The legacy push API's debug log (logcat), on while debug mode is.
 */
public final class LogUtils {

    /**
     * Volatile so a change made on one thread reaches logging calls on other threads.
     */
    private static volatile boolean debug;

    private LogUtils() {
    }

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void logd(String msg) {
        logd("PushService", msg);
    }

    public static void logd(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }
}
