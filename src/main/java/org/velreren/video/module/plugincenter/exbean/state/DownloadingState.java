/*
 * Active-download state (level 1). It forwards progress, completion, failure and pause reports to
 * the matching switches on the instance. Pausing requires a download object. An installed instance
 * from a refresh replaces this one. On restore, it falls back to a failed download so the download
 * can be retried.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.android.plugin.download.PluginDownloadObject;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class DownloadingState extends BasePluginState {
    public DownloadingState(OnLineInstance instance, String reason) {
        super(instance, reason);
        mStateLevel = STATE_LEVEL_DOWNLOADING;
    }

    @Override
    public OnLineInstance update(OnLineInstance newInstance) {
        if (newInstance.mPluginState instanceof InstalledState) {
            mOnLineInstance.certainPlugin.replaceOnlineInstance(mOnLineInstance, newInstance);
            return newInstance;
        }
        return super.update(newInstance);
    }

    @Override
    public void downloaded(String who, PluginDownloadObject obj) {
        mOnLineInstance.switchToDownloadedState(who, obj);
    }

    @Override
    public void downloadFailed(String who, PluginDownloadObject obj) {
        mOnLineInstance.switchToDownloadFailedState(who, obj);
    }

    @Override
    public void downloadPaused(String who, PluginDownloadObject obj) {
        mOnLineInstance.switchToDownloadPausedState(who, obj);
    }

    @Override
    public boolean canPauseDownload(String who) {
        // A pause is possible only when the instance holds a download object.
        return mOnLineInstance.mPluginDownloadObject != null;
    }

    @Override
    public void downloading(String who, PluginDownloadObject obj) {
        // Repeated progress reports re-enter the downloading state, carrying the newest download
        // object.
        mOnLineInstance.switchToDownloadingState(who, obj);
    }

    @Override
    public boolean onRestore() {
        // A restored downloading state becomes a failed download with EVENT_FALLBACK as its
        // reason. DownloadFailedState allows any download, so the plugin can be fetched again.
        // Returning true reports that the state changed.
        mOnLineInstance.switchToDownloadFailedState(EVENT_FALLBACK, mOnLineInstance.mPluginDownloadObject);
        return true;
    }
}
