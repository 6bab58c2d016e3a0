/*
 * Thin wrapper over DebugLog under the JobManager tag.
 */
package org.velreren.basecore.job;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * The job engine's log, on only in debug builds. Messages are String.format patterns.
 */
final class JobLog {
    private static final String TAG = "JobManager";

    private JobLog() {
    }

    static boolean isEnabled() {
        return DebugLog.isDebug();
    }

    static void d(String format, Object... args) {
        if (isEnabled()) {
            DebugLog.d(TAG, String.format(format, args));
        }
    }

    /**
     * Unlike d, e formats and forwards its message even outside debug builds; whether it is
     * printed is left to DebugLog.
     */
    static void e(Throwable t, String format, Object... args) {
        DebugLog.e(TAG, String.format(format, args), t);
    }
}
