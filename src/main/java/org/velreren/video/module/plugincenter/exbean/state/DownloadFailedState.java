/*
 * Failed-download state (level 3). Any caller may retry, and the retry moves the instance to
 * downloading. If a refresh brings an installed instance, that instance replaces this one
 * outright. The install hint reports an incorrect file when the failure reason was a file or
 * signature validation.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.android.plugin.download.PluginDownloadObject;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class DownloadFailedState extends BasePluginState {
    public DownloadFailedState(OnLineInstance instance, String reason) {
        super(instance, reason);
        mStateLevel = STATE_LEVEL_DOWNLOAD_FAILED;
    }

    @Override
    public boolean canDownload(String who) {
        return true;
    }

    @Override
    public void downloading(String who, PluginDownloadObject obj) {
        mOnLineInstance.switchToDownloadingState(who, obj);
    }

    @Override
    public OnLineInstance update(OnLineInstance newInstance) {
        // When the new instance is already installed, it is swapped into certainPlugin and
        // returned instead of merged.
        if (newInstance.mPluginState instanceof InstalledState) {
            mOnLineInstance.certainPlugin.replaceOnlineInstance(mOnLineInstance, newInstance);
            return newInstance;
        }
        return super.update(newInstance);
    }

    @Override
    public int canInstallExt(String who) {
        // Only the file and signature validation reasons give FILE_INCORRECT. Patch-related
        // reasons and all others give NO.
        if (EVENT_PLUGIN_FILE_VALIDATE.equals(mStateReason)
                || EVENT_PLUGIN_SIGN_VALIDATE.equals(mStateReason)) {
            return CAN_INSTALL_HINT_FILE_INCORRECT;
        }

        return CAN_INSTALL_HINT_NO;
    }
}
