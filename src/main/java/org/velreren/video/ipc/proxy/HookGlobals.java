/*
 * Holds the hooks' process-wide switch and one shared logger that hands each tag and message to
 * DebugLog.d.
 */
package org.velreren.video.ipc.proxy;

import org.velreren.android.corejar.debug.DebugLog;

/** Whether WrapContext wraps plugin contexts, and where the hooks log to (DebugLog). */
public class HookGlobals {

    public interface Logger {
        void log(String tag, String msg);
    }

    /** The hooks are on: a plugin context asked to be wrapped is wrapped. */
    public static boolean enabled = true;

    private static final HookGlobals INSTANCE = new HookGlobals();

    /**
     * Made once with the singleton, so every caller of logger() gets the same instance.
     */
    private final Logger logger = new Logger() {
        @Override
        public void log(String tag, String msg) {
            DebugLog.d(tag, msg);
        }
    };

    public static HookGlobals get() {
        return INSTANCE;
    }

    public Logger logger() {
        return logger;
    }
}
