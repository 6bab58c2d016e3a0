/*
 * Gates DebugLog output on CardRuntime.isReady(), which serves as the debug switch. Each method
 * forwards its tag and varargs to the matching DebugLog level only when that check passes.
 * logError is the one method without the gate.
 */
package org.velreren.basecard.common.util;

import org.velreren.android.corejar.debug.DebugLog;

import org.velreren.basecard.common.statics.CardRuntime;

public final class CardLog {
    public static void log(String tag, Object... text) {
        if (isDebugEnabled()) {
            DebugLog.log(tag, text);
        }
    }

    /**
     * The only condition every gated method checks, so changing it switches all gated logging at
     * once.
     */
    static boolean isDebugEnabled() {
        return CardRuntime.isReady();
    }

    public static void debug(String tag, Object... text) {
        if (isDebugEnabled()) {
            DebugLog.d(tag, text);
        }
    }

    public static void verbose(String tag, Object... text) {
        if (isDebugEnabled()) {
            DebugLog.v(tag, text);
        }
    }

    /**
     * Logs at error level even when isDebugEnabled() is false.
     */
    public static void logError(String tag, Object... text) {
            DebugLog.e(tag, text);
    }

    public static void logErrorIfEnabled(String tag, Object... text) {
        if (isDebugEnabled()) {
            DebugLog.e(tag, text);
        }
    }

    public static void logException(String tag, Throwable tr) {
        if (isDebugEnabled()) {
            DebugLog.e(tag, tr);
        }
    }
}
