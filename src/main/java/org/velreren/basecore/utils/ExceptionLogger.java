/*
 * log writes a throwable at warn level only when DebugLog.isDebug() is true and skips null.
 * getErrorInfo joins the throwable's toString, a newline and Log's stack trace text, and returns
 * an empty string for null.
 */
package org.velreren.basecore.utils;

import android.util.Log;

import org.velreren.android.corejar.debug.DebugLog;

/** Logs caught exceptions in debuggable builds, and renders them as text for reports. */
public class ExceptionLogger {

    public static void log(Throwable throwable) {
        if (DebugLog.isDebug() && throwable != null) {
            Log.w("ExceptionLogger", throwable);
        }
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    /** The error's class and message, then its stack trace. */
    public static String getErrorInfo(Throwable error) {
        return error == null ? "" : error + "\n" + getStackTraceString(error);
    }
}
