/*
 * Completed-download state (level 4). It decides whether installation may start and moves to
 * installing. Before allowing an install, it checks the downloaded file against the instance's
 * size, md5 and patch md5. If validation fails, it demotes the instance to a failed download. When
 * a lower version is already installed, an automatic install waits until that plugin is not loaded
 * or can be stopped, except on the first automatic install.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import android.text.TextUtils;

import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.helper.PluginFileUtils;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class DownloadedState extends BasePluginState {
    public DownloadedState(OnLineInstance instance, String reason) {
        super(instance, reason);
        mStateLevel = STATE_LEVEL_DOWNLOADED;
    }

    @Override
    public int canInstallExt(String who) {
        int result;
        // Unless the instance type is 2 or 0 or the install is manual, the answer is NO and no
        // validation runs.
        if (mOnLineInstance.type == 2 || mOnLineInstance.type == 0 || EVENT_MANUALLY_INSTALL.equals(who)) {
            // An empty error title means the file passed. The signature is checked only when
            // mShouldCheckSign is 1.
            String errorTitle =  PluginFileUtils.validateDownloadedPlugin(mOnLineInstance.packageName, mOnLineInstance.pluginTotalSize, mOnLineInstance.md5, mOnLineInstance.patch_md5, mOnLineInstance.mShouldCheckSign == 1);
            if (!TextUtils.isEmpty(errorTitle)) {
                // The error title becomes the failed state's reason, and the download object is
                // kept for a retry.
                mOnLineInstance.switchToDownloadFailedState(errorTitle, mOnLineInstance.mPluginDownloadObject);
                result = CAN_INSTALL_HINT_FILE_INCORRECT;
            } else if (mOnLineInstance.getLowVersionInstalledInstance() != null && !EVENT_MANUALLY_INSTALL.equals(who)) {
                if (EVENT_FIRST_AUTO_INSTALL.equals(who)) {
                    result = CAN_INSTALL_HINT_YES;
                } else if (!PluginConfig.isPluginLoaded(mOnLineInstance.packageName) || PluginConfig.stopPluginIfUnused(mOnLineInstance.packageName)) {
                    result = CAN_INSTALL_HINT_YES;
                } else {
                    result = CAN_INSTALL_HINT_NO;
                }
            } else {
                result = CAN_INSTALL_HINT_YES;
            }
        } else {
            result = CAN_INSTALL_HINT_NO;
        }
        return result;
    }

    @Override
    public void installing(String who) {
        mOnLineInstance.switchToInstallingState(who);
    }

    @Override
    public OnLineInstance update(OnLineInstance newInstance) {
        // An installed instance from a refresh replaces this one rather than being merged.
        if (newInstance.mPluginState instanceof InstalledState) {
            mOnLineInstance.certainPlugin.replaceOnlineInstance(mOnLineInstance, newInstance);
            return newInstance;
        }
        return super.update(newInstance);
    }
}
