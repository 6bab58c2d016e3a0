/*
 * Paused-download state (level 2). It resumes into downloading when allowed. A pause made manually
 * can be undone only by a manual download. An installed instance from a refresh replaces this one
 * rather than being merged.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import android.text.TextUtils;

import org.velreren.android.plugin.download.PluginDownloadObject;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class DownloadPausedState extends BasePluginState {
    public DownloadPausedState(OnLineInstance instance, String reason) {
        super(instance, reason);
        mStateLevel = STATE_LEVEL_DOWNLOAD_PAUSED;
    }

    @Override
    public boolean canDownload(String who) {
        // For example, with reason "manually pause download" and who "auto download" this returns
        // false. After an automatic pause, any request may resume. TextUtils.equals also tolerates
        // a null reason.
        return EVENT_MANUALLY_DOWNLOAD.equals(who) || !TextUtils.equals(EVENT_MANUALLY_PAUSE, mStateReason);
    }

    @Override
    public void downloading(String who, PluginDownloadObject obj) {
        mOnLineInstance.switchToDownloadingState(who, obj);
    }

    @Override
    public OnLineInstance update(OnLineInstance newInstance) {
        // Replaces the instance with the installed one instead of merging.
        if (newInstance.mPluginState instanceof InstalledState) {
            mOnLineInstance.certainPlugin.replaceOnlineInstance(mOnLineInstance, newInstance);
            return newInstance;
        }
        return super.update(newInstance);
    }
}
