/*
 * Starting state (level 0). It allows a download if the instance permits automatic downloads or
 * the request is manual. It replaces the whole instance whenever a refresh brings a different
 * level.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.android.plugin.download.PluginDownloadObject;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class OriginalState extends BasePluginState {
    public OriginalState(OnLineInstance instance, String reason) {
        super(instance, reason);
        mStateLevel = STATE_LEVEL_ORIGINAL;
    }

    @Override
    public OnLineInstance update(OnLineInstance newInstance) {
        // Any level difference triggers replacement, not only an installed one. At equal levels
        // the data is merged.
        if (newInstance.mPluginState.mStateLevel != mStateLevel) {
            mOnLineInstance.certainPlugin.replaceOnlineInstance(mOnLineInstance, newInstance);
            return newInstance;
        }
        return super.update(newInstance);
    }

    @Override
    public boolean canDownload(String who) {
        // A manual request is always allowed. Automatic ones depend on the instance's policy.
        return mOnLineInstance.allowedDownloadAutomatic() || EVENT_MANUALLY_DOWNLOAD.equals(who);
    }

    @Override
    public void downloading(String who, PluginDownloadObject obj) {
        mOnLineInstance.switchToDownloadingState(who, obj);
    }
}
