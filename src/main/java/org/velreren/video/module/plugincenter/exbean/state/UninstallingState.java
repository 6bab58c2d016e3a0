/*
 * Uninstalling state (level 8). It forwards uninstall success or failure to the instance. On
 * restore, it falls back to a failed uninstall.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class UninstallingState extends BasePluginState {
    public UninstallingState(OnLineInstance instance, String reason) {
        super(instance, reason);
        mStateLevel = STATE_LEVEL_UNINSTALLING;
    }

    @Override
    public void uninstallFailed(String who) {
        mOnLineInstance.switchToUninstallFailedState(who);
    }

    @Override
    public void uninstalled(String who) {
        mOnLineInstance.switchToUninstalledState(who);
    }

    @Override
    public boolean onRestore() {
        // A restored uninstall becomes UninstallFailed with EVENT_FALLBACK, and that state accepts
        // only manual downloads.
        mOnLineInstance.switchToUninstallFailedState(EVENT_FALLBACK);
        return true;
    }
}
