/*
 * Offline state (level 11). It refuses going offline again and is the only state that may go back
 * online, through the inherited onLine reset.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class OfflineState extends BasePluginState {
    public OfflineState(OnLineInstance instance, String reason) {
        super(instance, reason);
        mStateLevel = STATE_LEVEL_OFFLINE;
    }

    @Override
    public boolean canOffLine(String who) {
        return false;
    }

    @Override
    public boolean canOnLine() {
        return true;
    }
}
