/*
 * Fallback PingbackContext served as one shared instance when no real context has been supplied.
 * Every identity getter goes through ensureInitialized, and getContext repeats the same check. In
 * debug builds any call throws IllegalArgumentException. In release builds only the first call
 * sends an error report, and later calls stay silent. Release callers then get an empty string
 * from the string getters and null from getContext, so they must tolerate blank identity fields.
 */
package org.velreren.android.pingback.context;

import android.content.Context;
import android.support.annotation.NonNull;

import org.velreren.android.pingback.internal.util.ErrorReporter;
import org.velreren.android.pingback.internal.util.PingbackLog;

public final class DefaultPingbackContext implements PingbackContext {

    private static final PingbackContext instance = new DefaultPingbackContext();
    /**
     * Shared by all the getters and getContext, so only the first release-mode call of any of them
     * sends a report.
     */
    private boolean warned = false;

    private DefaultPingbackContext() {
    }

    public static PingbackContext getInstance() {
        return instance;
    }

    @NonNull
    @Override
    public String getDeviceId() {
        return ensureInitialized();
    }

    @NonNull
    @Override
    public String getAppVersion() {
        return ensureInitialized();
    }

    @NonNull
    @Override
    public String getQyId() {
        return ensureInitialized();
    }

    @NonNull
    @Override
    public String getUid() {
        return ensureInitialized();
    }

    @NonNull
    @Override
    public String getUserId() {
        return ensureInitialized();
    }

    @Override
    public String getSessionId() {
        return ensureInitialized();
    }

    @Override
    public String getAgentType() {
        return ensureInitialized();
    }

    @NonNull
    @Override
    public String getAppId() {
        return ensureInitialized();
    }

    @NonNull
    @Override
    public String getPlatform() {
        return ensureInitialized();
    }

    @Override
    public Context getContext() {
        if (PingbackLog.isDebug()) {
            throw new IllegalArgumentException("PingbackContext is NOT SET!");
        } else {
            if (!warned) {
                ErrorReporter.reportError("PM_PingbackContext_Uninitialized",
                        "Default PingbackContext is used.", 100);
                warned = true;
            }
        }

        return null;
    }

    /**
     * Returns the same empty value for every field; the debug check comes first, so debug builds
     * never reach the return.
     */
    private String ensureInitialized() {
        final String defaultValue = "";

        if (PingbackLog.isDebug()) {
            throw new IllegalArgumentException("PingbackContext is NOT SET!");
        } else {
            if (!warned) {
                ErrorReporter.reportError("PM_PingbackContext_Uninitialized",
                        "Default PingbackContext is used.", 100);
                warned = true;
            }
        }

        return defaultValue;
    }
}
