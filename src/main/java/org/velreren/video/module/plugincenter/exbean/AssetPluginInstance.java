/*
 * Plugin instance for an apk shipped inside the app's assets. Moving to the downloaded state
 * rewrites pluginPath to point into android_asset, and switchToOriginalState goes back to that
 * same downloaded state. Its own downloaded and install-failed states always answer 1 to
 * canInstallExt, and the failed state refuses download. Each state change is sent to the
 * registered observer, if there is one.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.android.plugin.controller.PluginController;
import org.velreren.android.plugin.download.PluginDownloadObject;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.pm.PluginPackageInfoExt;

public class AssetPluginInstance extends OnLineInstance {
    @Override
    public void switchToDownloadedState(String reason, PluginDownloadObject downloadObject) {
        if (TextUtils.isEmpty(pluginPath)) {
            pluginPath = "file:///android_asset/" + "pluginapp/" + packageName + ".apk";
        } else if (!pluginPath.startsWith("file:///android_asset")) {
            pluginPath = "file:///android_asset/" + (pluginPath.startsWith("/") ? pluginPath.substring(1) : pluginPath);
        }
        // The new state is set before the observer is told, so the callback sees the updated
        // state.
        mPluginState = new DownloadedState(this, reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(AssetPluginInstance.this);
        }
    }

    @Override
    public void switchToInstallFailedState(String reason) {
        mPluginState = new InstallFailedState(this, reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(AssetPluginInstance.this);
        }
    }

    /**
     * 是否可以离线，随包插件不能离线
     */
    @Override
    public boolean canOffLine(String reason) {
        // Whether the package is built in is decided by PluginController, not by the class of this
        // instance.
        return !PluginController.getInstance().isBuiltIn(packageName); //随包插件不能离线
    }

    @Override
    public void switchToOriginalState(String reason) {
        // An asset plugin's original state is the downloaded state, so no download object is
        // passed.
        switchToDownloadedState(reason, null);
    }

    public AssetPluginInstance(CertainPlugin certainPluginArg, PluginLiteInfo obj, PluginPackageInfoExt packageInfo) {
        super(certainPluginArg);
        from(obj, packageInfo);
    }

    public AssetPluginInstance(CertainPlugin certainPlugin, JSONObject object) {
        super(certainPlugin, object);
    }

    private class DownloadedState extends org.velreren.video.module.plugincenter.exbean.state.DownloadedState {

        public DownloadedState(OnLineInstance onLineInstance, String reason) {
            super(onLineInstance, reason);
        }

        @Override
        public int canInstallExt(String reason) {
            return 1;
        }
    }

    private class InstallFailedState extends org.velreren.video.module.plugincenter.exbean.state.InstallFailedState {

        public InstallFailedState(OnLineInstance onLineInstance, String reason) {
            super(onLineInstance, reason);
        }

        @Override
        public boolean canDownload(String reason) {
            // 随包插件不重新下载
            return false;
        }

        @Override
        public int canInstallExt(String reason) {
            return 1;
        }
    }
}
