/*
 * Starts plugin installs and uninstalls through PluginManager, moving each instance's state object
 * to installing or uninstalling before the hand-off. For a RelyOnPluginInstance, installPlugin
 * first installs, recursively, each dependency whose displayed instance accepts the same install
 * reason. It then picks a source: an sdcard test copy if PluginConfig finds one, the instance
 * itself for asset plugins, or otherwise its pluginPath, replaced by the download path when that
 * file is missing. Results go to the supplied callback, and each dependency gets its own
 * InstallCallback. uninstallPlugin moves the state to uninstallFailed if the uninstall request
 * throws.
 */
package org.velreren.android.plugin.controller;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.pluginlibrary.manager.PluginManager;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.pm.PackageUninstallListener;
import org.velreren.video.module.plugincenter.exbean.AssetPluginInstance;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.RelyOnPluginInstance;
import org.velreren.video.module.plugincenter.exbean.SdcardPluginInstance;

/**
 * Handles the installation and uninstallation process of plugins
 */
public class PluginInstaller {
    /**
     * Application context, so the loader does not keep a shorter-lived context; stays null when
     * constructed with a null context.
     */
    private Context appContext;

    public PluginInstaller(Context context) {
        if (context != null) {
            this.appContext = context.getApplicationContext();
        }
    }

    public void installPlugin(OnLineInstance installInstance, String installReason, final PluginController.InstallCallback callback) {
        // A missing instance or an empty reason makes the call return without logging or changing
        // state.
        if (installInstance == null || TextUtils.isEmpty(installReason)) {
            return;
        }

        PluginLog.installLog("PluginInstallationBridge", " install %s and reason:%s", installInstance.packageName, installReason);

        // In debug builds with auto-install disabled, a visible plugin (invisible == 0) installs
        // only when the reason is exactly "manually install"; any other reason returns here.
        if (DebugLog.isDebug()
                && PluginConfig.isDebugAutoInstallDisabled(appContext)
                && !installReason.equals("manually install")
                && installInstance.invisible == 0) {
            PluginLog.installLog("PluginInstallationBridge", "stop install %s for not manually!", installInstance.packageName);
            return;
        }

        OnLineInstance selfInstance = null;

        // Installs for dependencies are requested before this plugin's own install is requested.
        if (installInstance instanceof RelyOnPluginInstance) {
            RelyOnPluginInstance relyOnPluginInstance = (RelyOnPluginInstance) installInstance;
            selfInstance = relyOnPluginInstance.mSelfInstance;
            // install the relied-on plugins that can be installed first
            Set<Map.Entry<String, CertainPlugin>> entries = relyOnPluginInstance.mReliedPlugins.entrySet();
            for (Map.Entry<String, CertainPlugin> entry : entries) {
                OnLineInstance reliedOnInstance = entry.getValue().getDisplayedInstance();
                // Only dependencies whose state accepts this install reason are installed; each
                // one goes through this same method, so the debug gate and source choice apply to
                // it too.
                if (reliedOnInstance.mPluginState.canInstall(installReason)) {
                    PluginController.InstallCallback relyCallback = PluginController.getInstance()
                            .new InstallCallback(reliedOnInstance, installReason);
                    // install plugin relied on
                    installPlugin(reliedOnInstance, installReason, relyCallback);
                }
            }
        }

        // An sdcard test copy takes precedence over both the asset and the file-path sources.
        SdcardPluginInstance sdcardInstance = PluginConfig.loadPluginFromSdcard(appContext, installInstance);
        if (sdcardInstance != null) {
            PluginLog.installLog("PluginInstallationBridge", "install step: use local test plugin on Sdcard. sdcardInstance: %s", sdcardInstance);

            // The state may return a different instance to install, so the callback is pointed at
            // it and its state, not the original's, moves to installing.
            OnLineInstance targetInstance = installInstance.mPluginState.handleSdcardInstance(sdcardInstance);
            callback.instance = targetInstance;
            targetInstance.mPluginState.installing(installReason);
            PluginManager.install(appContext, targetInstance.toPackageInfo(), callback);
        } else if (installInstance instanceof AssetPluginInstance || selfInstance instanceof AssetPluginInstance) {
            installInstance.mPluginState.installing(installReason);
            PluginManager.install(appContext, installInstance.toPackageInfo(), callback);
        } else {
            String filePath = installInstance.pluginPath;
            File file = new File(filePath);
            // The download path is used without checking that a file exists there.
            if (!file.exists()) {
                // fall back to the download path when the file is missing
                installInstance.pluginPath = PluginConfig.getDownloadPath(installInstance.packageName);
            }

            installInstance.mPluginState.installing(installReason);
            PluginManager.install(appContext, installInstance.toPackageInfo(), callback);
        }
    }

    public void uninstallPlugin(OnLineInstance cInstance, String reason, PackageUninstallListener callback) {
        if (cInstance == null || TextUtils.isEmpty(reason)) {
            return;
        }

        PluginLog.installLog("PluginInstallationBridge", "uninstall:%s,version:%s,reason:%s",
                cInstance.packageName, cInstance.plugin_ver, reason);

        PluginLiteInfo pInfo = cInstance.toPackageInfo();
        try {
            // The state moves to uninstalling before the request. An exception from either step
            // moves it to uninstallFailed with text such as "when <reason>, exception: <error>".
            cInstance.mPluginState.uninstalling(reason);
            PluginManager.uninstall(appContext, pInfo, callback);
        } catch (Exception e) {
            e.printStackTrace();
            String desc = "when " + reason + ", exception: " + e;
            cInstance.mPluginState.uninstallFailed(desc);
        }
    }

}
