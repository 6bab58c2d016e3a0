/*
 * Failed-install state (level 6). Each check revalidates the downloaded file. An invalid file
 * allows a new download and reports FILE_INCORRECT for install. A valid file allows installing
 * again only manually or after a restore fallback.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import android.text.TextUtils;

import org.velreren.android.plugin.download.PluginDownloadObject;
import org.velreren.android.plugin.helper.PluginFileUtils;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class InstallFailedState extends BasePluginState {
    public InstallFailedState(OnLineInstance instance, String reason) {
        super(instance, reason);
        mStateLevel = STATE_LEVEL_INSTALL_FAILED;
    }

    @Override
    public boolean canDownload(String who) {
        // A valid file falls back to the base answer, false, so no re-download happens.
        if (!isPluginValid()) {
            return true;
        }
        return super.canDownload(who);
    }

    @Override
    public void downloading(String who, PluginDownloadObject obj) {
        mOnLineInstance.switchToDownloadingState(who, obj);
    }

    @Override
    public int canInstallExt(String who) {
        int result;
        if (!isPluginValid()) {
            result = CAN_INSTALL_HINT_FILE_INCORRECT;
        } else if (EVENT_MANUALLY_INSTALL.equals(who) || EVENT_FALLBACK.equals(mStateReason)) {
            result = CAN_INSTALL_HINT_YES;
        } else {
            result = CAN_INSTALL_HINT_NO;
        }
        return result;
    }

    /**
     * Uses the same validation as DownloadedState. An empty error title counts as valid.
     */
    private boolean isPluginValid() {
        return TextUtils.isEmpty(PluginFileUtils.validateDownloadedPlugin(
                mOnLineInstance.packageName, mOnLineInstance.pluginTotalSize,
                mOnLineInstance.md5, mOnLineInstance.patch_md5, mOnLineInstance.mShouldCheckSign == 1));
    }

    @Override
    public void installing(String who) {
        mOnLineInstance.switchToInstallingState(who);
    }
}
