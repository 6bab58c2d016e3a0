/*
 * Wraps one plugin's own online instance (mSelfInstance) and joins it with the plugins it depends
 * on, which are listed comma-separated in plugin_refs, so the state it reports reflects both. Each
 * switchTo call is first forwarded to the self instance; the wrapper then sets its own state and
 * tells its observer. The downloaded and installed transitions instead go through
 * updatePluginStateAndInstall, which checks the relied-upon plugins before accepting that state.
 * As a PluginObserver the wrapper learns of relied-upon plugins from list and state callbacks,
 * stores them in mReliedPlugins, re-evaluates its state and may ask PluginController to install
 * it. Private state subclasses add dependency checks to download and install decisions, and byte
 * counts add up the self instance and its dependencies.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.plugin.controller.PluginController;
import org.velreren.android.plugin.download.PluginDownloadObject;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.pm.PluginPackageInfoExt;
import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadPausedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadingState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.module.plugincenter.exbean.state.InstallingState;
import org.velreren.video.module.plugincenter.exbean.state.OfflineState;
import org.velreren.video.module.plugincenter.exbean.state.OriginalState;
import org.velreren.video.module.plugincenter.exbean.state.UninstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.UninstalledState;
import org.velreren.video.module.plugincenter.exbean.state.UninstallingState;

public class RelyOnPluginInstance extends OnLineInstance implements PluginObserver {
    /**
     * The wrapped instance whose state drives this wrapper; most methods here dereference it
     * without a null check, so it must be set before they run.
     */
    public OnLineInstance mSelfInstance;

    /*依赖的插件*/
    public Map<String, CertainPlugin> mReliedPlugins = new HashMap<>();

    /**
     * Applies the same info to self first and then to this wrapper's inherited fields, and prefers
     * super's result. When only one side returns null the mismatch is logged and the non-null
     * result is returned; for example, self non-null and super null returns self's result.
     */
    @Override
    public OnLineInstance update(OnLineInstance info) {
        OnLineInstance self = mSelfInstance.update(info);
        OnLineInstance dest = super.update(info);
        if (self != null && dest == null) {
            PluginLog.warn("RelyOnInstance", "RelyOnInstance update conflict, self not null, super null");
        } else if (self == null && dest != null) {
            PluginLog.warn("RelyOnInstance", "RelyOnInstance update conflict, self null, super not null");
        }
        return dest != null ? dest : self;
    }

    /**
     * Sets the wrapped instance, passes the observer it currently holds to its
     * unRegisterPluginObserver, and then copies its state onto this wrapper. The copy happens only
     * when this wrapper's state class is neither the same as nor a subclass of self's. If self is
     * in OriginalState and the wrapper already holds a RelyOriginalState, isAssignableFrom is true
     * and nothing changes.
     */
    private void bindSelfInstance(OnLineInstance self) {
        mSelfInstance = self;
        if (mSelfInstance != null && mSelfInstance.mPluginObserver != null) {
            mSelfInstance.unRegisterPluginObserver(mSelfInstance.mPluginObserver);
        }

        //将当前状态切换为self的状态
        if (mSelfInstance != null
                && !mSelfInstance.mPluginState.getClass().isAssignableFrom(mPluginState.getClass())) {
            if (mSelfInstance.mPluginState instanceof UninstallFailedState) {
                switchToUninstallFailedState(mSelfInstance.mPluginState.mStateReason);
                PluginLog.debug("RelyOnInstance", "switchToCorrespondingState:%s switch to uninstallFailedState reason:%s", mSelfInstance.packageName,
                        mSelfInstance.mPluginState.mStateReason);
            } else if (mSelfInstance.mPluginState instanceof DownloadingState) {
                switchToDownloadingState(mSelfInstance.mPluginState.mStateReason, mSelfInstance.mPluginDownloadObject);
                PluginLog.debug("RelyOnInstance", "switchToCorrespondingState:%s switch to downloadingState reason:%s", mSelfInstance.packageName,
                        mSelfInstance.mPluginState.mStateReason);
            } else if (mSelfInstance.mPluginState instanceof DownloadPausedState) {
                switchToDownloadPausedState(mSelfInstance.mPluginState.mStateReason, mSelfInstance.mPluginDownloadObject);
                PluginLog.debug("RelyOnInstance", "switchToCorrespondingState:%s switch to downloadPausedState reason:%s", mSelfInstance.packageName,
                        mSelfInstance.mPluginState.mStateReason);
            } else if (mSelfInstance.mPluginState instanceof DownloadedState) {
                // This branch and the InstalledState one do not copy the state directly: the
                // switch method hands the choice to updatePluginState, so the wrapper may end up
                // failed, offline or unchanged rather than downloaded.
                switchToDownloadedState(mSelfInstance.mPluginState.mStateReason, mSelfInstance.mPluginDownloadObject);
                PluginLog.debug("RelyOnInstance", "switchToCorrespondingState:%s switch to downloadedState reason:%s", mSelfInstance.packageName,
                        mSelfInstance.mPluginState.mStateReason);
            } else if (mSelfInstance.mPluginState instanceof DownloadFailedState) {
                switchToDownloadFailedState(mSelfInstance.mPluginState.mStateReason, mSelfInstance.mPluginDownloadObject);
                PluginLog.debug("RelyOnInstance", "switchToCorrespondingState:%s switch to downloadFailState reason:%s", mSelfInstance.packageName,
                        mSelfInstance.mPluginState.mStateReason);
            } else if (mSelfInstance.mPluginState instanceof InstallingState) {
                switchToInstallingState(mSelfInstance.mPluginState.mStateReason);
                PluginLog.debug("RelyOnInstance", "switchToCorrespondingState:%s switch to installingState reason:%s", mSelfInstance.packageName,
                        mSelfInstance.mPluginState.mStateReason);
            } else if (mSelfInstance.mPluginState instanceof InstalledState) {
                switchToInstalledState(mSelfInstance.mPluginState.mStateReason);
                PluginLog.debug("RelyOnInstance", "switchToCorrespondingState:%s switch to installedState reason:%s", mSelfInstance.packageName,
                        mSelfInstance.mPluginState.mStateReason);
            } else if (mSelfInstance.mPluginState instanceof InstallFailedState) {
                switchToInstallFailedState(mSelfInstance.mPluginState.mStateReason);
                PluginLog.debug("RelyOnInstance", "switchToCorrespondingState:%s switch to installFailState reason:%s", mSelfInstance.packageName,
                        mSelfInstance.mPluginState.mStateReason);
            } else if (mSelfInstance.mPluginState instanceof UninstallingState) {
                switchToUninstallingState(mSelfInstance.mPluginState.mStateReason);
                PluginLog.debug("RelyOnInstance", "switchToCorrespondingState:%s switch to uninstallIngState reason:%s", mSelfInstance.packageName,
                        mSelfInstance.mPluginState.mStateReason);
            } else if (mSelfInstance.mPluginState instanceof UninstalledState) {
                switchToUninstalledState(mSelfInstance.mPluginState.mStateReason);
                PluginLog.debug("RelyOnInstance", "switchToCorrespondingState:%s switch to uninstalledState reason:%s", mSelfInstance.packageName,
                        mSelfInstance.mPluginState.mStateReason);
            } else if (mSelfInstance.mPluginState instanceof OriginalState) {
                switchToOriginalState(mSelfInstance.mPluginState.mStateReason);
                PluginLog.debug("RelyOnInstance", "switchToCorrespondingState:%s switch to originalState reason:%s", mSelfInstance.packageName,
                        mSelfInstance.mPluginState.mStateReason);
            } else if (mSelfInstance.mPluginState instanceof OfflineState) {
                switchToOffLineState(mSelfInstance.mPluginState.mStateReason);
                PluginLog.debug("RelyOnInstance", "switchToCorrespondingState:%s switch to offlineState reason:%s", mSelfInstance.packageName,
                        mSelfInstance.mPluginState.mStateReason);
            }
        }
    }

    /**
     * self must be non-null, because bindSelfInstance tolerates null but the copies below read
     * self's fields directly. Binding runs before the copies, while mReliedPlugins is still empty,
     * so a dependency check triggered by binding finds no dependencies to refuse.
     */
    public RelyOnPluginInstance(CertainPlugin plugin, OnLineInstance self) {
        super(plugin);
        bindSelfInstance(self);

        // Copies the identity, version, download, patch and flag fields from self so the wrapper
        // describes the same plugin; plugin_refs in particular feeds the dependency matching in
        // the observer callbacks.
        mPluginDownloadObject = self.mPluginDownloadObject;
        id = self.id;
        name = self.name;
        crc = self.crc;
        scrc = self.scrc;
        type = self.type;
        ver = self.ver;
        desc = self.desc;
        icon_url = self.icon_url;
        plugin_icon_url = self.plugin_icon_url;
        url = self.url;
        isAllowUninstall = self.isAllowUninstall;
        pluginTotalSize = self.pluginTotalSize;
        local = self.local;
        start_icon = self.start_icon;
        upgrade_type = self.upgrade_type;
        invisible = self.invisible;
        mSuffixType = self.mSuffixType;
        packageName = self.packageName;
        plugin_gray_ver = self.plugin_gray_ver;
        plugin_ver = self.plugin_ver;
        plugin_refs = self.plugin_refs;
        is_base = self.is_base;
        allowedDownloadNotUnderWifi = self.allowedDownloadNotUnderWifi;
        allowedDownloadAuto = self.allowedDownloadAuto;
        updateFrequency = self.updateFrequency;
        previousAllowedDownloadNotUnderWifi = self.previousAllowedDownloadNotUnderWifi;
        srcApkPath = self.srcApkPath;
        srcApkPkgName = self.srcApkPkgName;
        srcApkVersion = self.srcApkVersion;
        pluginPath = self.pluginPath;
        support_min_version = self.support_min_version;
        is_deliver_startup = self.is_deliver_startup;
        md5 = self.md5;
        patch_url = self.patch_url;
        patch_md5 = self.patch_md5;
        patches = self.patches;
        mergeFailedVer = self.mergeFailedVer;
        priority = self.priority;
        recoveryMode = self.recoveryMode;
    }

    /**
     * Builds the self instance from the same JSON through OnLineInstance.create, with the key
     * string shown, then runs the main constructor on it.
     */
    public RelyOnPluginInstance(CertainPlugin plugin, JSONObject jsonObject) {
        this(plugin, OnLineInstance.create(plugin, jsonObject, "self_class.name"));
    }

    /**
     * The only transition that tolerates a null self instance. It uses RelyOriginalState so that
     * later download checks also ask the relied-upon plugins, and it notifies the observer on
     * every call, even when the level is unchanged.
     */
    @Override
    public void switchToOriginalState(String stateReason) {
        if (mSelfInstance != null) {
            mSelfInstance.switchToOriginalState(stateReason);
            PluginLog.debug("RelyOnInstance", "switchToOriginalState:%s reason:%s", mSelfInstance.packageName, stateReason);
        }
        mPluginState = new RelyOriginalState(this, stateReason);

        if (mPluginObserver != null)
            mPluginObserver.onPluginStateChanged(this);
    }

    /**
     * Shares the same download object with self and uses RelyDownloadingState, whose canDownload
     * answers from the relied-upon plugins only.
     */
    @Override
    public void switchToDownloadingState(String stateReason, PluginDownloadObject downloadObject) {
        mSelfInstance.switchToDownloadingState(stateReason, downloadObject);
        PluginLog.debug("RelyOnInstance", "switchToDownloadingState:%s reason:%s", mSelfInstance.packageName, stateReason);

        mPluginDownloadObject = downloadObject;
        mPluginState = new RelyDownloadingState(this, stateReason);

        if (mPluginObserver != null)
            mPluginObserver.onPluginStateChanged(this);
    }

    /**
     * Paused, failed, installing, install failed, uninstalling, uninstall failed and offline all
     * use the plain state classes, so their checks ignore the relied-upon plugins.
     */
    @Override
    public void switchToDownloadPausedState(String stateReason, PluginDownloadObject downloadObject) {
        mSelfInstance.switchToDownloadPausedState(stateReason, downloadObject);
        PluginLog.debug("RelyOnInstance", "switchToDownloadPausedState:%s", mSelfInstance.packageName);

        mPluginDownloadObject = downloadObject;
        mPluginState = new DownloadPausedState(this, stateReason);

        if (mPluginObserver != null)
            mPluginObserver.onPluginStateChanged(this);
    }

    /**
     * After self switches, pluginPath is copied from it, and updatePluginState chooses the
     * wrapper's own state from the dependencies without starting an install. The observer hears
     * about it only when the state level changes.
     */
    @Override
    public void switchToDownloadedState(String stateReason, PluginDownloadObject downloadObject) {
        mSelfInstance.switchToDownloadedState(stateReason, downloadObject);
        PluginLog.debug("RelyOnInstance", "switchToDownloadPausedState:%s reason:%s", mSelfInstance.packageName, stateReason);

        mPluginDownloadObject = downloadObject;
        pluginPath = mSelfInstance.pluginPath;
        updatePluginState(stateReason);
    }

    @Override
    public void switchToDownloadFailedState(String stateReason, PluginDownloadObject downloadObject) {
        mSelfInstance.switchToDownloadFailedState(stateReason, downloadObject);

        PluginLog.debug("RelyOnInstance", "switchToDownloadFailedState:%s reason:%s", mSelfInstance.packageName, stateReason);

        mPluginDownloadObject = downloadObject;
        mPluginState = new DownloadFailedState(this, stateReason);

        if (mPluginObserver != null)
            mPluginObserver.onPluginStateChanged(this);
    }

    /**
     * Plain mirror of self: the wrapper takes the installing state no matter what the dependencies
     * are doing.
     */
    @Override
    public void switchToInstallingState(String stateReason) {
        mSelfInstance.switchToInstallingState(stateReason);
        PluginLog.debug("RelyOnInstance", "switchToInstallingState:%s reason:%s", mSelfInstance.packageName, stateReason);

        mPluginState = new InstallingState(this, stateReason);

        if (mPluginObserver != null)
            mPluginObserver.onPluginStateChanged(this);
    }

    /**
     * Self becomes installed, but the wrapper reports InstalledState only if updatePluginState
     * finds that every relied-upon plugin can be relied upon as installed. Otherwise it may become
     * install failed, offline or original, or keep its current state.
     */
    @Override
    public void switchToInstalledState(String stateReason) {
        mSelfInstance.switchToInstalledState(stateReason);
        PluginLog.debug("RelyOnInstance", "switchToInstalledState:%s reason:%s", mSelfInstance.packageName, stateReason);

        updatePluginState(stateReason);
    }

    @Override
    public void switchToInstallFailedState(String stateReason) {
        mSelfInstance.switchToInstallFailedState(stateReason);
        PluginLog.debug("RelyOnInstance", "switchToInstallFailedState:%s reason:%s", mSelfInstance.packageName, stateReason);

        mPluginState = new InstallFailedState(this, stateReason);

        if (mPluginObserver != null)
            mPluginObserver.onPluginStateChanged(this);
    }

    @Override
    public void switchToUninstallingState(String stateReason) {
        mSelfInstance.switchToUninstallingState(stateReason);
        PluginLog.debug("RelyOnInstance", "switchToUninstallingState:%s reason:%s", mSelfInstance.packageName, stateReason);

        mPluginState = new UninstallingState(this, stateReason);

        if (mPluginObserver != null)
            mPluginObserver.onPluginStateChanged(this);
    }

    /**
     * Uses RelyUninstalledState, so a later download request is refused while any relied-upon
     * plugin refuses canReliedUponDownload.
     */
    @Override
    public void switchToUninstalledState(String stateReason) {
        mSelfInstance.switchToUninstalledState(stateReason);
        PluginLog.debug("RelyOnInstance", "switchToUninstalledState:%s reason:%s", mSelfInstance.packageName, stateReason);

        mPluginState = new RelyUninstalledState(this, stateReason);

        if (mPluginObserver != null)
            mPluginObserver.onPluginStateChanged(this);
    }

    @Override
    public void switchToUninstallFailedState(String stateReason) {
        mSelfInstance.switchToUninstallFailedState(stateReason);

        PluginLog.debug("RelyOnInstance", "switchToUninstallFailedState:%s reason:%s", mSelfInstance.packageName, stateReason);

        mPluginState = new UninstallFailedState(this, stateReason);

        if (mPluginObserver != null)
            mPluginObserver.onPluginStateChanged(this);
    }

    /**
     * Offline is mirrored directly; coming back online is handled in updatePluginStateAndInstall,
     * which moves an offline wrapper to original.
     */
    @Override
    public void switchToOffLineState(String stateReason) {
        mSelfInstance.switchToOffLineState(stateReason);
        PluginLog.debug("RelyOnInstance", "switchToOffLineState:%s reason:%s", mSelfInstance.packageName, stateReason);

        mPluginState = new OfflineState(this, stateReason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * Fetch results are ignored; dependencies are picked up only from onPluginListChanged and
     * onPluginStateChanged.
     */
    @Override
    public void onPluginListFetched(boolean success, Map<String, CertainPlugin> pluginList) {
    }

    /**
     * Records each ref from plugin_refs that is present in allPlugins, keyed by that plugin's
     * package name. For plugin_refs "a,b" with only "a" in allPlugins, only a is stored and the
     * state is re-evaluated with install allowed. If no ref matches, nothing else happens.
     */
    @Override
    public void onPluginListChanged(Map<String, CertainPlugin> allPlugins) {
        boolean careAbout = false;
        // String.split drops trailing empty strings, so "a,b," yields a and b; an empty
        // plugin_refs yields one empty string, which matches only an empty key.
        List<String> refs = Arrays.asList(plugin_refs.split(","));
        for (String ref : refs) {
            CertainPlugin plugin = allPlugins.get(ref);
            if (plugin != null) {
                careAbout = true;
                mReliedPlugins.put(plugin.getPackageName(), plugin);
            }
        }

        if (careAbout) {
            if (mSelfInstance != null)
                PluginLog.debug("RelyOnInstance", "onPluginListChanged : pluginPackage:%s", mSelfInstance.packageName);
            updatePluginStateAndInstall("onPluginListChanged", true);
        }
    }

    /**
     * True when the given instance's package name equals any comma-separated entry of plugin_refs.
     * Matching is exact and case-sensitive, so a space after a comma prevents a match; the loop
     * does not stop at the first hit.
     */
    @Override
    public boolean careAbout(OnLineInstance plugin) {
        boolean release = false;
        List<String> refs = Arrays.asList(plugin_refs.split(","));
        for (String str : refs) {
            if (str.equals(plugin.packageName))
                release = true;
        }
        return release;
    }

    /**
     * If the changed plugin's package name is one of the refs, its CertainPlugin replaces any
     * entry stored under that name. The wrapper then re-evaluates and may start its own install,
     * so each change in a dependency re-runs the checks below.
     */
    @Override
    public void onPluginStateChanged(OnLineInstance plugin) {
        boolean careAbout = false;
        List<String> refs = Arrays.asList(plugin_refs.split(","));
        for (String str : refs) {
            if (str.equals(plugin.packageName)) {
                careAbout = true;
                mReliedPlugins.put(str, plugin.certainPlugin);
            }
        }

        if (careAbout) {
            if (mSelfInstance != null)
                PluginLog.debug("RelyOnInstance", "onPluginStateChanged : pluginPackage:%s", mSelfInstance.packageName);
            updatePluginStateAndInstall("onPluginStateChanged", true);
        }
    }

    /**
     * Re-evaluates without ever starting an install; the downloaded and installed transitions use
     * it.
     */
    private void updatePluginState(String reason) {
        updatePluginStateAndInstall(reason, false);
    }

    /**
     * Decides the wrapper's state from self's state and the relied-upon plugins, then may install
     * and notify. Only two cases are evaluated: self downloaded while the wrapper's level is at
     * most 4 or it is offline, and self installed while the level is at most 7 or it is offline.
     * In any other combination the state is left as it was.
     */
    private void updatePluginStateAndInstall(String reason, boolean needConsiderInstall) {
        PluginLog.debug("RelyOnInstance", "updatePluginState: reason:%s,shouldInstall:%s", reason, String.valueOf(needConsiderInstall));
        // Captured before any change so the notification at the end fires only when the level
        // differs.
        BasePluginState previousState = mPluginState;
        if ((mPluginState.mStateLevel <= 4 || mPluginState instanceof OfflineState)
                && mSelfInstance.mPluginState instanceof DownloadedState) {
            if (PluginLog.isDebug()) {
                PluginLog.debug("RelyOnInstance", "updatePluginState:mPluginState.mStateLevel:%d, mPluginState is offline:%s, mSelf is downloaded:%s",
                        mPluginState.mStateLevel, String.valueOf(mPluginState instanceof OfflineState),
                        String.valueOf(mSelfInstance.mPluginState instanceof DownloadedState));
            }
            boolean canReliedUpon = true;
            boolean reliedUponOffline = false;
            String reliedUponDownloadFailed = null;

            // Scans dependencies in HashMap order. A download failure or an offline dependency
            // stops the scan, while any other refusal only clears canReliedUpon and keeps looking.
            // When several dependencies fail, which failure gets reported depends on that
            // iteration order.
            Iterator<Map.Entry<String, CertainPlugin>> iterator = mReliedPlugins.entrySet().iterator();
            while (iterator.hasNext()) {
                OnLineInstance reliedPlugin = iterator.next().getValue().getDisplayedInstance();
                if (!reliedPlugin.mPluginState.canReliedUponDownloaded(reason)) {
                    canReliedUpon = false;
                    if (reliedPlugin.mPluginState instanceof DownloadFailedState) {
                        reliedUponDownloadFailed = "Relied upon " + reliedPlugin.packageName
                                + " download failed due to " + reliedPlugin.mPluginState.mStateReason;
                        break;
                    } else if (reliedPlugin.mPluginState instanceof OfflineState) {
                        reliedUponOffline = true;
                        break;
                    }
                }
            }
            // Priority: all dependencies usable gives RelyDownloadedState, which also covers an
            // empty map; then a download failure, then offline. A wrapper that was offline but now
            // meets only other refusals returns to original; otherwise the state stays as it is.
            if (canReliedUpon) {
                PluginLog.debug("RelyOnInstance", "updatePluginState canReliedUpon is true");
                mPluginState = new RelyDownloadedState(this, reason);
            } else if (!TextUtils.isEmpty(reliedUponDownloadFailed)) {
                PluginLog.debug("RelyOnInstance", "updatePluginState reliedUponDownloadFailed:%s", reliedUponDownloadFailed);
                mPluginState = new DownloadFailedState(this, reliedUponDownloadFailed);
            } else if (reliedUponOffline) {
                PluginLog.debug("RelyOnInstance", "updatePluginState: relied upon is offline");
                mPluginState = new OfflineState(this, "relied upon is offline");
            } else if (mPluginState instanceof OfflineState) {
                PluginLog.debug("RelyOnInstance", "updatePluginState: relied upon is back online");
                mPluginState = new RelyOriginalState(this, "relied upon is back online");
            }
        } else if ((mPluginState.mStateLevel <= 7 || mPluginState instanceof OfflineState)
                && mSelfInstance.mPluginState instanceof InstalledState) {
            if (PluginLog.isDebug()) {
                PluginLog.debug("RelyOnInstance", "updatePluginState:mPluginState.mStateLevel:%d,is mPluginState is offline:%s,mSelf is installed:%s",
                        mPluginState.mStateLevel, String.valueOf(mPluginState instanceof OfflineState),
                        String.valueOf(mSelfInstance.mPluginState instanceof InstalledState));
            }
            boolean canReliedUpon = true;
            boolean reliedUponOffline = false;
            String reliedUponInstallFailed = null;
            String reliedUponReset = null;

            // Same scan for the installed case. A dependency in OriginalState records a reset
            // message but does not stop the scan, so a later install failure or offline dependency
            // wins over it.
            Iterator<Map.Entry<String, CertainPlugin>> iterator = mReliedPlugins.entrySet().iterator();
            while (iterator.hasNext()) {
                OnLineInstance reliedPlugin = iterator.next().getValue().getDisplayedInstance();
                if (!reliedPlugin.mPluginState.canReliedUponInstalled(reason)) {
                    if (reliedPlugin.mPluginState instanceof InstallFailedState) {
                        reliedUponInstallFailed = "Relied upon " + reliedPlugin.packageName
                                + " install failed due to " + reliedPlugin.mPluginState.mStateReason;
                        canReliedUpon = false;
                        break;
                    } else if (reliedPlugin.mPluginState instanceof OfflineState) {
                        reliedUponOffline = true;
                        canReliedUpon = false;
                        break;
                    } else if (reliedPlugin.mPluginState instanceof OriginalState) {
                        reliedUponReset = "Relied upon " + reliedPlugin.packageName
                                + " reset to original due to " + reliedPlugin.mPluginState.mStateReason;
                        canReliedUpon = false;
                    } else {
                        canReliedUpon = false;
                    }
                }
            }

            // Order matters: install failure beats offline, and returning from offline is checked
            // before a dependency reset, so an offline wrapper whose dependency was reset gets the
            // back-online reason.
            if (canReliedUpon) {
                PluginLog.debug("RelyOnInstance", "updatePluginState canReliedUpon is true!");
                mPluginState = new InstalledState(this, reason);
            } else if (!TextUtils.isEmpty(reliedUponInstallFailed)) {
                PluginLog.debug("RelyOnInstance", "updatePluginState reliedUponInstallFailed:%s", reliedUponInstallFailed);
                mPluginState = new InstallFailedState(this, reliedUponInstallFailed);
            } else if (reliedUponOffline) {
                PluginLog.debug("RelyOnInstance", "updatePluginState: relied upon is offline");
                mPluginState = new OfflineState(this, "relied upon is offline");
            } else if (mPluginState instanceof OfflineState) {
                PluginLog.debug("RelyOnInstance", "updatePluginState: relied upon is back online");
                mPluginState = new RelyOriginalState(this, "relied upon is back online");
            } else if (!TextUtils.isEmpty(reliedUponReset)) {
                PluginLog.debug("RelyOnInstance", "updatePluginState: reliedUponReset:%s", reliedUponReset);
                mPluginState = new RelyOriginalState(this, reliedUponReset);
            }
        }

        if (PluginLog.isDebug()) {
            PluginLog.debug("RelyOnInstance", "updatePluginState: mPluginState.canIntall:%s,reason:%s", String.valueOf(mPluginState.canInstall(reason)), reason);
        }

        // Runs after the state decision so canInstall sees the new state; the observer callbacks
        // pass true, while the downloaded and installed transitions pass false.
        if (needConsiderInstall && mPluginState.canInstall(reason)) {
            //尝试安装自己
            PluginController.getInstance().installPlugin(this, reason);
        }

        // Compares levels, not objects, so replacing a state with another of the same level, for
        // example with only a new reason, is not reported.
        if (mPluginObserver != null && previousState.mStateLevel != mPluginState.mStateLevel) {
            //通知状态变化
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * Adds self and each relied-upon plugin's displayed instance so progress covers the whole set:
     * self at 10 bytes plus dependencies at 5 and 3 bytes reports 18.
     */
    @Override
    public long getDownloadedBytes() {
        long downloadedBytes = mSelfInstance.getDownloadedBytes();
        for (Map.Entry<String, CertainPlugin> next : mReliedPlugins.entrySet()) {
            downloadedBytes += next.getValue().getDisplayedInstance().getDownloadedBytes();
        }
        return downloadedBytes;
    }

    /**
     * Total counterpart of getDownloadedBytes, built from the same instances so the two figures
     * stay comparable.
     */
    @Override
    public long getDownloadTotalBytes() {
        long totalSize = mSelfInstance.getDownloadTotalBytes();
        for (Map.Entry<String, CertainPlugin> next : mReliedPlugins.entrySet()) {
            totalSize += next.getValue().getDisplayedInstance().getDownloadTotalBytes();
        }
        return totalSize;
    }

    @Override
    public boolean isSupportMinVersion() {
        // Version support, serialization and package info below all come from self.
        return mSelfInstance.isSupportMinVersion();
    }

    @Override
    public String toJsonStr() {
        // Passes this wrapper's class, not self's, to self's toJsonStr.
        return mSelfInstance.toJsonStr(getClass());
    }

    @Override
    public PluginPackageInfoExt to() {
        return mSelfInstance.to();
    }

    /**
     * Replaces self directly, without bindSelfInstance, so the wrapper's state is not resynced and
     * no observer is detached. Only pluginPath is refreshed, and returning this keeps the wrapper
     * as the instance the caller holds.
     */
    @Override
    public OnLineInstance handleSdcardInstance(SdcardPluginInstance sdcardInstance) {
        mSelfInstance = sdcardInstance;
        pluginPath = mSelfInstance.pluginPath;
        return this;
    }

    /**
     * After super.combine runs, this wrapper's source APK fields are copied down to self so both
     * hold the same values.
     */
    @Override
    public void combine(PluginLiteInfo pluginInfo) {
        super.combine(pluginInfo);
        mSelfInstance.srcApkPath = srcApkPath;
        mSelfInstance.srcApkPkgName = srcApkPkgName;
        mSelfInstance.srcApkVersion = srcApkVersion;
    }

    @Override
    public String toString() {
        // Appends self's class and state, with a null guard, so the wrapper and wrapped states can
        // be compared in one log line.
        return super.toString() + ", mSelfInstance: " +
                (mSelfInstance == null ? "null" : (mSelfInstance.getClass().getSimpleName() + " " + mSelfInstance.mPluginState));
    }

    /**
     * Lets the superclass apply the flag to this wrapper, then copies the previous-value field
     * down to self; the change flag from super is returned unchanged.
     */
    @Override
    public boolean allowedDownloadNotUnderWifi(boolean allowed) {
        boolean changeFlag = super.allowedDownloadNotUnderWifi(allowed);
        mSelfInstance.previousAllowedDownloadNotUnderWifi = previousAllowedDownloadNotUnderWifi;
        return changeFlag;
    }

    @Override
    public String toStingExt() {
        return super.toStingExt() + ", mSelfInstance: " +
                (mSelfInstance == null ? "null" : (mSelfInstance.getClass().getSimpleName() + " " + mSelfInstance.mPluginState));
    }

    /**
     * True as soon as any relied-upon plugin has no displayed instance or is offline; an empty map
     * gives false.
     */
    public boolean isReliedUponOffline() {
        for (Map.Entry<String, CertainPlugin> next : mReliedPlugins.entrySet()) {
            OnLineInstance depend = next.getValue().getDisplayedInstance();
            if (depend == null) {
                return true;
            } else if (depend.mPluginState != null
                    && depend.mPluginState instanceof OfflineState) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the wrapper may go offline depends on self alone; the dependencies play no part.
     */
    @Override
    public boolean canOffLine(String stateReason) {
        return mSelfInstance.canOffLine(stateReason);
    }

    /**
     * Original state whose canDownload adds a dependency rule: the inherited check must pass
     * first, then every relied-upon plugin must allow canReliedUponDownload, and the first refusal
     * makes the answer false.
     */
    private class RelyOriginalState extends OriginalState {

        public RelyOriginalState(OnLineInstance onLineInstance, String stateReason) {
            super(onLineInstance, stateReason);
        }

        @Override
        public boolean canDownload(String stateReason) {
            boolean canDownload = super.canDownload(stateReason);
            if (canDownload) {
                Iterator<Map.Entry<String, CertainPlugin>> iterator = mReliedPlugins.entrySet().iterator();
                while (iterator.hasNext()) {
                    OnLineInstance dependInstance = iterator.next().getValue().getDisplayedInstance();
                    if (!dependInstance.mPluginState.canReliedUponDownload(stateReason)) {
                        //有个依赖的插件处于不可下载状态，该插件也不可下载
                        PluginLog.info("RelyOnInstance", "plugin %s RelyOriginalState, has relied plugin %s offline, " +
                                        "that can not be downloaded", mOnLineInstance.packageName,
                                dependInstance.packageName);
                        canDownload = false;
                        break;
                    }
                }
            }
            return canDownload;
        }
    }

    /**
     * Checks dependencies before the inherited rule, the reverse order of RelyOriginalState; any
     * dependency that refuses canReliedUponDownload returns false without consulting super.
     */
    private class RelyUninstalledState extends UninstalledState {
        public RelyUninstalledState(OnLineInstance onLineInstance, String stateReason) {
            super(onLineInstance, stateReason);
        }

        @Override
        public boolean canDownload(String stateReason) {
            //如果依赖的插件处于OFFLINE状态状态，不能下载该插件
            Iterator<Map.Entry<String, CertainPlugin>> iterator = mReliedPlugins.entrySet().iterator();
            while (iterator.hasNext()) {
                OnLineInstance dependInstance = iterator.next().getValue().getDisplayedInstance();
                if (!dependInstance.mPluginState.canReliedUponDownload(stateReason)) {
                    PluginLog.info("RelyOnInstance", "plugin %s RelyOnUninstalledState, has relied plugin %s offline, " +
                                    "that can not be downloaded", mOnLineInstance.packageName,
                            dependInstance.packageName);
                    return false;
                }
            }
            return super.canDownload(stateReason);
        }
    }

    private class RelyDownloadingState extends DownloadingState {
        public RelyDownloadingState(OnLineInstance onLineInstance, String stateReason) {
            super(onLineInstance, stateReason);
        }

        /**
         * Ignores the inherited rule and answers from dependencies only: true as soon as one
         * relied-upon plugin is installed or can itself download, false otherwise, including when
         * the map is empty.
         */
        @Override
        public boolean canDownload(String stateReason) {
            boolean inDownloadingState = false;
            Iterator<Map.Entry<String, CertainPlugin>> iterator = mReliedPlugins.entrySet().iterator();
            while (iterator.hasNext()) {
                OnLineInstance dependInstance = iterator.next().getValue().getDisplayedInstance();
                if (dependInstance.mPluginState instanceof InstalledState
                        || dependInstance.mPluginState.canDownload(stateReason)) {
                    return true;
                }
            }
            return inDownloadingState;
        }
    }

    private class RelyDownloadedState extends DownloadedState {
        public RelyDownloadedState(OnLineInstance onLineInstance, String stateReason) {
            super(onLineInstance, stateReason);
        }

        /**
         * Asks self's state first. When it returns 1, each relied-upon plugin must also allow
         * canReliedUponInstall, else 0 is returned. For any other value the wrapper rebinds to
         * self, pulling self's current state onto this wrapper, and returns self's value
         * unchanged.
         */
        @Override
        public int canInstallExt(String stateReason) {
            int can = mSelfInstance.mPluginState.canInstallExt(stateReason);
            if (can == 1) {
                //依赖的插件都加载成功，才安装
                Iterator<Map.Entry<String, CertainPlugin>> iterator = mReliedPlugins.entrySet().iterator();
                while (iterator.hasNext()) {
                    OnLineInstance depend = iterator.next().getValue().getDisplayedInstance();
                    if (!depend.mPluginState.canReliedUponInstall(stateReason)) {
                        PluginLog.error("RelyOnInstance", "plugin %s RelyDownloadedState, has relied plugin %s offline, " +
                                "that can not be installed", mOnLineInstance.packageName, depend.packageName);
                        return 0;
                    }
                }
            } else {
                // re-sync this instance's state with the self instance's state
                bindSelfInstance(mSelfInstance);
            }

            return can;
        }
    }
}
