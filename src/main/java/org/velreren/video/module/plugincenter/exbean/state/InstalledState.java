/*
 * Installed state (level 7). It allows launching and uninstalling, starts uninstalling when asked,
 * and reports true when taken offline.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class InstalledState extends BasePluginState {
    public InstalledState(OnLineInstance instance, String reason) {
        super(instance, reason);
        mStateLevel = STATE_LEVEL_INSTALLED;
    }

    @Override
    public boolean canUninstall(String who) {
        return true;
    }

    @Override
    public boolean canLaunch(String who) {
        return true;
    }

    @Override
    public boolean offLine(String who) {
        // The base call switches the instance offline. Returning true reports that the switch
        // happened from an installed plugin.
        super.offLine(who);
        return true;
    }
    
    @Override
    public void uninstalling(String who) {
        mOnLineInstance.switchToUninstallingState(who);
    }
}
