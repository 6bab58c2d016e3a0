/*
 * Behaves exactly like UninstalledState except that it reports level 9.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class UninstallFailedState extends UninstalledState {
    public UninstallFailedState(OnLineInstance instance, String reason) {
        super(instance, reason);
        mStateLevel = STATE_LEVEL_UNINSTALL_FAILED;
    }
}
