/*
 * Installing state (level 5). It forwards install success or failure to the instance. On restore,
 * it falls back to a failed install.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class InstallingState extends BasePluginState {
    public InstallingState(OnLineInstance instance, String reason) {
        super(instance, reason);
        mStateLevel = STATE_LEVEL_INSTALLING;
    }

    @Override
    public void installed(String who) {
        mOnLineInstance.switchToInstalledState(who);
    }

    @Override
    public void installFailed(String who) {
        mOnLineInstance.switchToInstallFailedState(who);
    }

    @Override
    public boolean onRestore() {
        // The EVENT_FALLBACK reason lets InstallFailedState.canInstallExt answer YES when the file
        // is still valid.
        mOnLineInstance.switchToInstallFailedState(EVENT_FALLBACK);
        return true;
    }
}
