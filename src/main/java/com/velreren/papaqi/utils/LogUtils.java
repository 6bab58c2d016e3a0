/*
 * Every call first appends one line to a capped in-memory deque, then hands tag and parts to
 * DebugLog at the matching level. getLogPath returns that deque as text. The debug-level aliases
 * all go through debug, which alone lets a single argument stand as the message under "PPQ".
 */
package com.velreren.papaqi.utils;

import android.text.TextUtils;

import java.util.ArrayDeque;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * The app's log calls, written through DebugLog (so only debug builds print). A message is its
 * parts joined; a call with one part logs it under the "PPQ" tag. The last lines are also kept in
 * memory, so that a failing screen can send them with a log upload.
 */
public final class LogUtils {

    private static final String TAG = "PPQ";
    private static final int KEPT_LINES = 200;
    private static final ArrayDeque<String> recent = new ArrayDeque<>();

    private LogUtils() {
    }

    public static boolean isDebugEnabled() {
        return DebugLog.isDebug();
    }

    /**
     * Runs in every build, before DebugLog decides whether to print; a null tag is kept as "PPQ".
     * Example: keep("Feed", "id=", 7) stores "Feed: id=7".
     */
    private static void keep(String tag, Object... msg) {
        StringBuilder line = new StringBuilder(tag == null ? TAG : tag).append(": ");
        for (Object part : msg) {
            line.append(part);
        }
        // ArrayDeque is not thread-safe, so this lock guards it against concurrent log calls.
        synchronized (recent) {
            // The oldest line is dropped once 200 are kept, so memory stays bounded.
            if (recent.size() == KEPT_LINES) {
                recent.removeFirst();
            }
            recent.addLast(line.toString());
        }
    }

    /** The kept lines, oldest first, one a line. */
    public static String getLogPath() {
        synchronized (recent) {
            return TextUtils.join("\n", recent);
        }
    }

    public static void debug(String tag, Object... msg) {
        // Example: debug("hello") logs "hello" under "PPQ". verbose and e don't do this, so
        // e("hello") logs an empty message under the tag "hello".
        if (msg.length == 0) {
            msg = new Object[]{tag};
            tag = TAG;
        }
        keep(tag, msg);
        DebugLog.d(tag, msg);
    }

    public static void d(String tag, Object... msg) {
        debug(tag, msg);
    }

    public static void log(String tag, Object... msg) {
        debug(tag, msg);
    }

    public static void logDebug(String tag, Object... msg) {
        debug(tag, msg);
    }

    public static void logLong(String tag, String msg) {
        debug(tag, msg);
    }

    public static void verbose(String tag, Object... msg) {
        keep(tag, msg);
        DebugLog.v(tag, msg);
    }

    public static void error(String msg) {
        e(TAG, msg);
    }

    public static void error(String tag, Object msg) {
        e(tag, msg);
    }

    public static void e(String tag, Object... msg) {
        keep(tag, msg);
        DebugLog.e(tag, msg);
    }
}
