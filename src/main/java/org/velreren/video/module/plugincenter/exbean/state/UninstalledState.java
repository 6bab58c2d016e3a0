/*
 * Uninstalled state (level 10). It inherits OriginalState's downloading transition, but it always
 * merges refreshed data and accepts only manual downloads.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class UninstalledState extends OriginalState {
    public UninstalledState(OnLineInstance instance, String reason) {
        super(instance, reason);
        mStateLevel = STATE_LEVEL_UNINSTALLED;
    }

    @Override
    public OnLineInstance update(OnLineInstance newInstance) {
        // This bypasses OriginalState's level-based replacement, so refreshed data is always
        // merged into the existing instance.
        return mOnLineInstance.update(newInstance);
    }

    @Override
    public boolean canDownload(String who) {
        // Only a manual download is allowed, so the plugin is not fetched automatically after an
        // uninstall.
        return EVENT_MANUALLY_DOWNLOAD.equals(who);
    }
}
