/*
 * Sends many named logging entry points into one write, which sets the priority, checks the debug
 * switch and formats the message for android.util.Log. The switch is a static flag shared by all
 * callers, and it can be changed at any time.
 */
package org.velreren.pluginlibrary.utils;

import android.util.Log;

/**
 * The plugin code's log. Each method takes a tag and a message, or a format and its arguments.
 * Errors are always written; the rest only while debug logging is on (off by default).
 */
public class PluginLog {
    /**
     * Volatile, so a setDebugEnabled call on one thread takes effect for logging on other threads.
     */
    private static volatile boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebugEnabled(boolean enabled) {
        debug = enabled;
    }

    private static String text(Object msg, Object... args) {
        // A null msg becomes the text "null".
        String s = String.valueOf(msg);
        // With no arguments the message is not formatted, so a lone "%", as in "100% done", is
        // logged as it stands.
        if (args == null || args.length == 0) {
            return s;
        }
        try {
            // On a bad format, such as "%d items" with a String argument, String.format throws and
            // the raw format is logged instead.
            return String.format(s, args);
        } catch (RuntimeException e) {
            return s;
        }
    }

    private static void write(int priority, String tag, Object msg, Object... args) {
        // ERROR and ASSERT always pass. DEBUG, INFO and WARN are written only while debug is on.
        if (priority >= Log.ERROR || debug) {
            // A Throwable passed as msg is logged as its stack trace, and args are ignored.
            Log.println(priority, tag, msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : text(msg, args));
        }
    }

    /**
     * The methods from log through print all write at DEBUG and differ only in name.
     */
    public static void log(String tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void d(String tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void debug(String tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void debugLog(String tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void formatLog(String tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void logFormat(String tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void print(String tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    /**
     * The methods from info through logRuntime all write at INFO.
     */
    public static void info(String tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void infoLog(String tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void logInfo(String tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void logEvent(String tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void logInstall(String tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void installLog(String tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void logDownload(String tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void logRuntime(String tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    /**
     * logImportant and warn write at WARN, which is still dropped while debug is off.
     */
    public static void logImportant(String tag, Object msg, Object... args) {
        write(Log.WARN, tag, msg, args);
    }

    public static void warn(String tag, Object msg, Object... args) {
        write(Log.WARN, tag, msg, args);
    }

    /**
     * e, error and logError write at ERROR and are never dropped.
     */
    public static void e(String tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void error(String tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void logError(String tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }
}
