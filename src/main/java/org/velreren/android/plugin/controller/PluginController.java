/*
 * Keeps one in-memory registry of plugin packages, keyed by package name, and moves each package's
 * instances through download, patch merge, install, uninstall and online or offline states.
 * initialize fills the registry from legacy data or saved preferences and then from built-in
 * plugins; fetchPluginList later merges a fetched list on the work thread. Every merge goes
 * through mergeIntoPlugins, which collects changed instances, persists them, tells observers and
 * then starts automatic installs and downloads. Public actions are posted to the work handler and
 * first map the caller's instance to the registry's own through getCorrespondingInstance.
 * Observers are wrapped so their callbacks arrive on their own looper, and readers that arrive
 * while the map is empty may wait briefly on the map's monitor.
 */
package org.velreren.android.plugin.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.plugin.cache.PluginDiskCache;
import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.config.PluginSettings;
import org.velreren.android.plugin.download.PluginDownloadManager;
import org.velreren.android.plugin.download.PluginDownloadWhitelist;
import org.velreren.android.plugin.helper.PluginDeliverUtils;
import org.velreren.android.plugin.listener.PluginListenerStub;
import org.velreren.android.plugin.patch.PatchDeliverHelper;
import org.velreren.android.plugin.patch.PluginPatchManager;
import org.velreren.android.plugin.plugins.dementor.DementorPlugin;
import org.velreren.android.plugin.plugins.dynamiccard.DynamicCardPlugin;
import org.velreren.android.plugin.plugins.falcon.FalconHelper;
import org.velreren.android.plugin.plugins.traffic.TrafficPluginAction;
import org.velreren.basecore.callback.Callback;
import org.velreren.basecore.utils.WorkHandler;
import org.velreren.pluginlibrary.debug.PluginDebugRecorder;
import org.velreren.pluginlibrary.install.IInstallCallback;
import org.velreren.pluginlibrary.pm.IUninstallCallback;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.PluginObserver;
import org.velreren.video.module.plugincenter.exbean.RelyOnPluginInstance;
import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.module.plugincenter.exbean.state.OfflineState;

public final class PluginController extends PluginListenerStub {
    private Context appContext;

    /**
     * Starts true and is cleared only at the end of a fetch callback; while it is true, readers
     * that find the map empty wait up to 500 ms in waitForMerge.
     */
    private volatile boolean waitingForMerge = true;
    /**
     * Package names from merges with from 2, created on first use; stays null until then, so
     * isBuiltIn answers false before built-ins are merged.
     */
    private List<String> builtInPackages;
    /**
     * Time of the last fetch that returned a list; zero means no such fetch yet, and addListener
     * then never triggers a refetch.
     */
    private long lastFetchTime;

    private BuiltInPluginLoader pluginStore;
    private PluginInstaller installer;
    private PluginDownloadManager downloadManager;
    private PluginListFetcher pluginFetcher;
    private LegacyPluginDataReader legacyDataChecker;

    private WorkHandler workHandler;
    /**
     * Set on the work thread before a fetch starts and cleared in its callback, so a fetch
     * requested while one is running is dropped rather than queued.
     */
    private boolean fetching;

    private List<PluginObserver> listeners;
    /**
     * A PluginMap keyed by package name; its object monitor also pairs initialize's notifyAll with
     * the wait in waitForMerge.
     */
    private Map<String, CertainPlugin> plugins;
    /**
     * Set at the end of initialize; until then fetchPluginList does nothing and initialize can
     * still run.
     */
    private volatile boolean initialized;
    /**
     * Only the first autoInstallPlugins call uses the first-time reason string; every later call
     * uses the plain one.
     */
    private boolean firstAutoInstall = true;
    /**
     * Packages the user downloaded through downloadPlugin; a merge with from 0 skips onRestore for
     * their instances.
     */
    private Set<String> ignoredPackages = Collections.synchronizedSet(new HashSet<>());

    /**
     * Guards listeners: registration and removal take the write lock, notification loops take the
     * read lock.
     */
    private final ReentrantReadWriteLock listenersLock;

    /**
     * The work handler gets a thread named after this class; the registry and listener list stay
     * empty until initialize and addListener fill them.
     */
    private PluginController() {
        plugins = new PluginMap();
        workHandler = new WorkHandler(PluginController.class.getName(), null);

        listeners = new ArrayList<>();
        listenersLock = new ReentrantReadWriteLock();
    }

    /**
     * Holder idiom: the single controller is created on the first getInstance call; it later keeps
     * the application context in a static field, hence the lint suppression.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        static PluginController INSTANCE = new PluginController();
    }

    public static PluginController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void onPluginListChanged(Map<String, CertainPlugin> newPlugins) {
        super.onPluginListChanged(newPlugins);
    }

    /**
     * Order matters: legacy or saved-preference data goes in first, then built-ins, so a built-in
     * package already present is merged into the existing one through mergePackage instead of
     * replacing it. The guard is checked without a lock, so once initialized is true a repeated
     * call does nothing.
     */
    void initialize(Context context) {
        if (!initialized) {
            appContext = context.getApplicationContext();
            PluginDiskCache.getInstance().openCaches();
            pluginStore = new BuiltInPluginLoader(appContext);
            installer = new PluginInstaller(appContext);
            downloadManager = new PluginDownloadManager(appContext);
            pluginFetcher = new PluginListFetcher(appContext);
            legacyDataChecker = new LegacyPluginDataReader(appContext);

            // Legacy data, when present, replaces the saved-preference source for this start; its
            // merge uses from 1, which takes none of the source-specific branches in
            // mergeIntoPlugins.
            if (legacyDataChecker.hasLegacyData()) {
                PluginLog.log("PluginController", "hasLegacyData");
                mergeIntoPlugins(legacyDataChecker.readLegacyPlugins(context), 1);
            } else {
                // With from 0 each restored instance not in ignoredPackages gets onRestore, and
                // the merge later skips updatePluginKeys because this data came from preferences.
                mergeIntoPlugins(PersistentPluginStore.loadPluginsFromPrefs(appContext), 0);
            }

            // With from 2 the loaded package names are also recorded in builtInPackages for
            // isBuiltIn.
            mergeIntoPlugins(pluginStore.loadBuiltInPlugins(), 2);
            initialized = true;

            // Wakes readers blocked in waitForMerge before their 500 ms limit; notifyAll needs the
            // monitor, hence the synchronized block.
            synchronized (plugins) {
                plugins.notifyAll();
            }

            // Runs after the registry is filled so the start checks see merged data.
            startBuiltInPlugins();
        }
    }

    private void startBuiltInPlugins() {
        startTrafficPlugin();
        startDementor();
        startOptionalPlugin();
    }

    // dementor 插件启动入口
    private void startDementor() {
        // The direct start happens only in debug builds and when sendPlayerEvent returns true;
        // otherwise handlePluginInstalled queries the fingerprint after that package installs,
        // also only in debug builds.
        if (DebugLog.isDebug() && DementorPlugin.sendPlayerEvent()) {
            DebugLog.d("PluginController", "Dementor is install,start is directly!");
            DementorPlugin.queryFingerPrintInfo();
        } else {
            DebugLog.d("PluginController", "Dementor is not install,start it when installed!");
        }
    }

    // 流量运营商插件启动入口
    private void startTrafficPlugin() {
        if (TrafficPluginAction.isTrafficPluginAvailable()) {
            TrafficPluginAction.launchTrafficPlugin();
        }
    }

    // 动态卡片插件启动入口
    private void startOptionalPlugin() {
        // The query runs only when sendPlayerEvent returns true; no later retry is made from this
        // class.
        if (DynamicCardPlugin.sendPlayerEvent()) {
            DynamicCardPlugin.queryFingerPrintInfo();
        }
    }

    /**
     * Maps an instance held by a caller to the registry's own instance; every state action below
     * is applied to the returned one. It scans from the tail and returns the first instance whose
     * compareTo against zipData is zero. It returns null for null input, an empty package
     * name, an unknown package or no match, and logs the miss.
     */
    public OnLineInstance getCorrespondingInstance(OnLineInstance zipData) {
        OnLineInstance correspondingInstance = null;
        if (null != zipData && !TextUtils.isEmpty(zipData.packageName)) {
            CertainPlugin certainPlugin = plugins.get(zipData.packageName);
            if (null != certainPlugin) {
                List<OnLineInstance> certainInstances = certainPlugin.mCertainInstances;
                int size = certainInstances.size();
                for (int i = size - 1; i >= 0; i--) {
                    OnLineInstance instance = certainInstances.get(i);
                    if (instance.compareTo(zipData) == 0) {
                        correspondingInstance = instance;
                        break;
                    }
                }
            }
        }
        if (null == correspondingInstance && null != zipData) {
            PluginLog.logFormat("PluginController", "getCorrespondingInstance miss, plugin packageName:%s,version:%s", zipData.packageName, zipData.plugin_ver);
        }
        return correspondingInstance;
    }

    /**
     * The whole fetch starts from the work thread and checks fetching there. The callback merges
     * with from 3, tells observers, then either reports the list request or saves the list, and
     * finally clears waitingForMerge.
     */
    public void fetchPluginList() {
        if (initialized) {
            workHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!fetching) {
                        fetching = true;
                        pluginFetcher.fetchPluginList(new Callback<List<CertainPlugin>>() {
                            @Override
                            public void onResult(List<CertainPlugin> data) {
                                if (PluginLog.isDebug() && data != null) {
                                    for (CertainPlugin plugin : data) {
                                        for (OnLineInstance ins : plugin.mCertainInstances) {
                                            PluginLog.logFormat("PluginController", "fetchPluginList packageName:%s,version:%s", ins.packageName, ins.plugin_ver);
                                        }
                                    }
                                }

                                fetching = false;
                                // Null data means the fetch failed: the registry is untouched and
                                // observers get success false. A non-null empty list still merges
                                // with from 3, where every registry package outside the list is
                                // flagged for removal; for example registry {A, B} and list []
                                // offlines the instances of both packages that allow it.
                                if (data != null) {
                                    lastFetchTime = System.currentTimeMillis();
                                    mergeIntoPlugins(data, 3);
                                }

                                // Runs after the merge, so observers receive the map that already
                                // includes the fetched data.
                                notifyListFetched(data != null);

                                // Null or empty results are reported through
                                // deliverPluginListRequest with the stored update time; a
                                // non-empty list is saved as JSON for the next start.
                                if (data == null || data.isEmpty()) {
                                    PluginDeliverUtils.deliverPluginListRequest(PluginSettings.getUpdateTime(appContext), 50);
                                } else {
                                    PersistentPluginStore.savePluginJson(appContext, data);
                                }

                                // Cleared after every fetch callback, failed or not, so from then
                                // on empty-map readers stop waiting.
                                waitingForMerge = false;
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Runs at the end of every dispatch. For each package it picks one instance to download,
     * queued only when the whitelist accepts it or isNetworkUnavailable reports true, and one
     * instance to install. An install goes through a patch merge first when a patch is ready,
     * otherwise straight to the installer.
     */
    private void autoInstallPlugins() {
        String installReason = firstAutoInstall ? "the first time auto install" : "auto install";
        firstAutoInstall = false;

        final List downloadList = new ArrayList<>();
        final boolean networkUnavailable = PluginDownloadWhitelist.isNetworkUnavailable(appContext);
        for (Map.Entry<String, CertainPlugin> entry : plugins.entrySet()) {
            OnLineInstance toDownloadInstance = entry.getValue().getNeedToDownloadInstance("auto download");
            if (toDownloadInstance != null && (PluginDownloadWhitelist.isWhitelisted(toDownloadInstance) || networkUnavailable)) {
                downloadList.add(toDownloadInstance);
            }

            OnLineInstance toInstallInstance = entry.getValue().getNeedToInstallInstance(installReason);
            if (null != toInstallInstance) {
                PluginLog.logInstall("PluginController", "startProcessing start install plugin packageName:%s,version:%s", toInstallInstance.packageName, toInstallInstance.plugin_ver);
                // Instances of type 2 are never installed here; on offline they are moved with
                // FalconHelper.moveToTemp instead of uninstalled.
                if (2 == toInstallInstance.type) {
                    continue;
                }
                // When a patch is ready the install waits for the merge; PatchMergeListener then
                // installs on success or falls back to a full download on failure.
                if (PluginPatchManager.isPatchReady(toInstallInstance.packageName)) {
                    // 1>1. 等待合并补丁文件以得到新的apk
                    new PluginPatchManager().mergePatchAsync(toInstallInstance, new PatchMergeListener(toInstallInstance, installReason));
                } else {    // 非热补丁升级
                    // 1>2. 安装插件
                    installer.installPlugin(toInstallInstance, installReason, new InstallCallback(toInstallInstance, installReason));
                }
            }
        }

        if (!downloadList.isEmpty()) {
            // 2. 下载插件
            if (DebugLog.isDebug()) {
                final Iterator listr1 = downloadList.iterator();
                while (listr1.hasNext()) {
                    OnLineInstance ins = (OnLineInstance) listr1.next();
                    PluginLog.logDownload("PluginController", "startProcessing start download plugin packageName:%s,version:%s", ins.packageName, ins.plugin_ver);
                }
            }

            // All queued downloads start together 10000 ms later, as one downloadPlugins call on
            // the work thread.
            workHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    downloadManager.downloadPlugins(downloadList, "auto download");
                }
            }, 10000);
        }
    }

    /**
     * Holds the instance and reason so the install after a merge uses the same reason the
     * automatic install chose.
     */
    private class PatchMergeListener implements PluginPatchManager.PatchCallback {

        private String installReason;
        private OnLineInstance instance;

        public PatchMergeListener(OnLineInstance instance, String reason) {
            this.instance = instance;
            installReason = reason;
        }

        @Override
        public void onSuccess() {
            PluginLog.log("PluginController", "toInstallInstance merge success, pkgName: " + instance.packageName);
            PatchDeliverHelper.reportPatchApplied(instance);
            // The new InstallCallback captures wasInstalled at this moment, after the merge and
            // just before installing.
            installer.installPlugin(instance, installReason, new InstallCallback(instance, installReason));
        }

        @Override
        public void onFailure(String reason) {
            PluginLog.logFormat("PluginController", "toInstallInstance merge failed, pkgName: %s, reason: %s ", instance.packageName, reason);

            // With patch_url cleared, the install callbacks' patch branches, which test patch_url,
            // no longer fire for this instance.
            instance.patch_url = "";
            instance.patch_md5 = "";
            instance.mergeFailedVer = "plugin_patch_merge_failed";
            // 2. 合并失败时,只触发自动下载
            instance.switchToDownloadFailedState(instance.mergeFailedVer, instance.mPluginDownloadObject);
            PatchDeliverHelper.reportPatchMergeFailed(instance, 3003);
            List lists = new ArrayList();
            lists.add(instance);
            // The fallback download starts at once with the automatic reason, without the 10000 ms
            // delay used by autoInstallPlugins.
            downloadManager.downloadPlugins(lists, "auto download");
        }
    }

    /**
     * from names the source as the callers pass it: 0 saved preferences, 1 legacy data, 2
     * built-ins, 3 a fetched list. Source-specific preparation runs first, then each package is
     * inserted or merged, then removals and re-onlining for a fetch, then the minimum-version
     * check over the whole registry, and dispatch only if something changed.
     */
    private void mergeIntoPlugins(final List<CertainPlugin> pluginList, final int from) {
        PluginLog.logFormat("PluginController", "mergeIntoPlugins from: %d,and data size:%d", from, pluginList.size());
        if (DebugLog.isDebug()) {
            for (CertainPlugin pack : pluginList) {
                for (OnLineInstance ins : pack.mCertainInstances) {
                    PluginLog.logFormat("PluginController", "mergeIntoPlugins packageName:%s,plugin_ver:%s", ins.packageName, ins.plugin_ver);
                }
            }
        }

        // add skips an instance equal to one already present and returns false, so most paths
        // below can add freely without producing duplicate notifications.
        final List<OnLineInstance> changedInstances = new ArrayList<OnLineInstance>() {
            @Override
            public boolean add(OnLineInstance object) {
                return !contains(object) && super.add(object);
            }
        };

        // Only for a fetched list: each registry package starts mapped to true, meaning the list
        // has not matched it, and each package found in the list flips to false below. Example:
        // registry {A, B}, list [A] leaves A false and B true, so only B is removed.
        Map<CertainPlugin, Boolean> mergeMap = null;
        if (from == 3) {
            mergeMap = new HashMap<>();
            for (Map.Entry entry : plugins.entrySet()) {
                if (DebugLog.isDebug()) {
                    // In debug builds two fixed package names are pinned to false, so a fetch
                    // never removes them.
                    String packageName = ((CertainPlugin) entry.getValue()).getPackageName();
                    if (TextUtils.equals(packageName, "domain.qiyi.dementor")
                            || TextUtils.equals(packageName, "com.iqiyi.plugin.sample")) {
                        mergeMap.put((CertainPlugin) entry.getValue(), false);
                        continue;
                    }
                }
                mergeMap.put((CertainPlugin) entry.getValue(), true);
            }
        } else if (from == 0) { // 从本地缓存加载
            for (CertainPlugin pack : pluginList) {
                for (OnLineInstance ins : pack.mCertainInstances) {
                    // onRestore returning true marks the restored instance as changed so it is
                    // persisted and announced.
                    if (!ignoredPackages.contains(ins.packageName) && ins.mPluginState.onRestore()) {
                        changedInstances.add(ins);
                    }
                }
            }
        } else if (from == 2) {
            if (builtInPackages == null) {
                builtInPackages = new ArrayList<>(2);
            }

            for (CertainPlugin data : pluginList) {
                builtInPackages.add(data.getPackageName());
            }
        }

        // 把新数据合并到原有的plugin list
        for (CertainPlugin newPackage : pluginList) {
            // find the current plugin package with the same name
            CertainPlugin oldPackage = plugins.get(newPackage.getPackageName());
            // A package not yet in the registry is inserted as given and all of its instances
            // count as changed; a known package keeps its registry object and is merged into it.
            if (oldPackage == null) {
                // simply add the plugin package if the old one not found
                plugins.put(newPackage.getPackageName(), newPackage);
                changedInstances.addAll(newPackage.mCertainInstances);
            } else {
                // Flagging here, inside the same loop as the merge, means applyMergeResults only
                // sees final flags once every listed package has been visited.
                if (null != mergeMap) {
                    mergeMap.put(oldPackage, false);
                }
                mergePackage(oldPackage, newPackage, changedInstances);
            }
        }

        if (null != mergeMap) {
            applyMergeResults(pluginList, changedInstances, mergeMap);
        }

        // Scans the whole registry, not just pluginList, so any merge can offline instances below
        // their package's minimum version.
        collectBelowMinVersion(changedInstances);

        // When nothing changed, nothing is persisted, observers are not told, and
        // autoInstallPlugins does not run for this merge.
        if (!changedInstances.isEmpty()) {
            dispatchMergedPlugins(changedInstances, from);
        }
    }

    /**
     * Packages flagged true are dropped from the registry and each of their instances is taken
     * offline where its state allows; for packages flagged false, instances whose state can go
     * online are brought online only if the fetched list has an instance comparing equal to them.
     */
    private void applyMergeResults(List<CertainPlugin> pluginList, List changedInstances, Map<CertainPlugin, Boolean> mergeMap) {
        for (Map.Entry<CertainPlugin, Boolean> entry : mergeMap.entrySet()) {
            for (OnLineInstance instance : entry.getKey().mCertainInstances) {
                boolean foundFlag;
                String packageName;
                if (entry.getValue().booleanValue()) {
                    // 线上匹配不到该插件包,则移除
                    packageName = entry.getKey().getPackageName();
                    // Removal sits inside the instance loop, so a flagged package with no
                    // instances stays in the registry.
                    plugins.remove(packageName);
                    // 判断移除操作是否可以对线下插件进行离线操作
                    String reason = "offline plugin by no network data";
                    // canOffLine only asks; offLine may still return false, in which case nothing
                    // is uninstalled or moved but the instance is still counted as changed below.
                    if (instance.mPluginState.canOffLine(reason)) {
                        // 设置线下插件离线状态
                        if (instance.mPluginState.offLine(reason)) {
                            if (2 == instance.type) {
                                FalconHelper.moveToTemp(instance.packageName);
                            } else {
                                installer.uninstallPlugin(instance, reason, new UninstallCallback(instance, reason));
                            }
                            PluginLog.logInstall("PluginController",
                                    "mergeIntoPlugins offline plugin and packageName:%s,plugin_ver:%s,plugin_grey_ver:%s,offlineReason:%s", instance.packageName,
                                    instance.plugin_ver, instance.plugin_gray_ver, reason);
                        }
                        changedInstances.add(instance);
                    }
                } else if (instance.mPluginState.canOnLine()) {
                    // 支持线上匹配
                    foundFlag = false;
                    // The labelled break leaves both loops at the first equal instance.
                    loop1:
                    for (CertainPlugin tmpNewPlugin : pluginList) {
                        packageName = instance.packageName;
                        String packageName2 = tmpNewPlugin.getPackageName();
                        if (TextUtils.equals(packageName, packageName2)) {
                            for (OnLineInstance pluginInstance : tmpNewPlugin.mCertainInstances) {
                                if (instance.compareTo(pluginInstance) == 0) {
                                    foundFlag = true;
                                    break loop1;
                                }
                            }
                        }
                    }
                    // 判断线下插件是否可以上线
                    String reason = "online plugin by network data";
                    // canGoOnline keeps an instance offline when it was taken offline by the
                    // same-version force update in mergePackage.
                    if (foundFlag && canGoOnline(instance)) {
                        instance.mPluginState.onLine(reason);
                        PluginLog.logInstall("PluginController",
                                "mergeIntoPlugins online plugin and packageName:%s,plugin_ver:%s,plugin_grey_ver:%s,onlineReason:%s", instance.packageName,
                                instance.plugin_ver, instance.plugin_gray_ver, reason);
                        changedInstances.add(instance);
                    }
                }
            }
        }
    }

    /**
     * For every registry instance whose version PluginConfig rejects against its package's minimum
     * and whose state can go offline, the instance is taken offline and either moved (type 2) or
     * uninstalled. This uninstall passes a null callback, so no UninstallCallback updates its
     * state afterwards.
     */
    private void collectBelowMinVersion(List changedInstances) {
        for (Map.Entry<String, CertainPlugin> entry : plugins.entrySet()) {
            for (OnLineInstance instance : entry.getValue().mCertainInstances) {
                String supportMin = entry.getValue().getSupportMinVersion();
                if (!PluginConfig.isPluginVersionSupported(instance.packageName, instance.plugin_ver, supportMin)
                        && instance.mPluginState.canOffLine("below minimum version")) {
                    PluginLog.logInstall("PluginController",
                            "mergeIntoPlugins not support version,packageName:%s,support_min:%s,plugin_version:%s", instance.packageName,
                            supportMin, instance.plugin_ver);
                    if (instance.mPluginState.offLine("offline plugin below min")) {
                        if (2 == instance.type) {
                            FalconHelper.moveToTemp(instance.packageName);
                        } else {
                            installer.uninstallPlugin(instance, "below minimum version", null);
                        }
                        PluginLog.logInstall("PluginController", "mergeIntoPlugins offline plugin %s for blow min!", instance.packageName);
                    }
                    // Counted as changed whenever canOffLine allowed it, even if offLine returned
                    // false.
                    changedInstances.add(instance);
                }
            }
        }
    }

    /**
     * Runs on the work thread against the registry's instance; a caller's instance with no
     * registry match, or a state that refuses uninstall, is ignored.
     */
    public void uninstallPlugin(final OnLineInstance info, final String reason) {
        workHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                OnLineInstance targetInstance = getCorrespondingInstance(info);
                if (targetInstance != null && targetInstance.mPluginState.canUninstall(reason)) {
                    PluginLog.logInstall("PluginController", "uninstall plugin %s,version:%s,uninstall reason:%s", targetInstance.packageName,
                            targetInstance.plugin_ver, reason);
                    installer.uninstallPlugin(targetInstance, reason, new UninstallCallback(targetInstance, reason));
                }
            }
        });
    }

    /**
     * Lists packages whose displayed instance is in an installed state. Unlike
     * getDisplayedInstance it never waits for the first merge, so an empty registry gives an empty
     * list.
     */
    public List<CertainPlugin> getDisplayedPlugins() {
        List displayedPlugins = new ArrayList();
        if (plugins != null) {
            Set<Map.Entry<String, CertainPlugin>> entries = plugins.entrySet();
            for (Map.Entry<String, CertainPlugin> entry : entries) {
                CertainPlugin plugin = entry.getValue();
                if (plugin != null) {
                    OnLineInstance displayedInstance = plugin.getDisplayedInstance();
                    if (displayedInstance != null && isInstalledInstance(displayedInstance)) {
                        displayedPlugins.add(plugin);
                    }
                }
            }
        }
        return displayedPlugins;
    }

    /**
     * Only the state's type decides: the state must be an InstalledState or a subclass of it.
     */
    public boolean isInstalledInstance(OnLineInstance instance) {
        boolean isInstalled = false;
        if (instance != null) {
            BasePluginState mCurrentState = instance.mPluginState;
            PluginLog.log("PluginController", "isPackageInstalled pluginState : " + mCurrentState.toString());
            if (mCurrentState instanceof InstalledState) {
                isInstalled = true;
                PluginLog.log("PluginController", "isPackageInstalled  " + isInstalled);
                return isInstalled;
            }
        }
        PluginLog.log("PluginController", "isPackageInstalled  " + isInstalled);
        return isInstalled;
    }

    /**
     * Goes through getDisplayedInstance, so on an empty registry it can block for up to 500 ms.
     */
    public boolean isPackageInstalled(String packageName) {
        boolean isInstalled = false;
        OnLineInstance targetInstance = getDisplayedInstance(packageName);
        if (targetInstance != null) {
            PluginLog.log("PluginController", "isPackageInstalled, onLineInstance is not null : " + packageName);
            isInstalled = isInstalledInstance(targetInstance);
            return isInstalled;
        }
        PluginLog.log("PluginController", "isPackageInstalled, onLineInstance is null : " + packageName);
        return isInstalled;
    }

    /**
     * Posted to the work thread; the pause reaches the download manager only if the registry
     * instance's state allows it.
     */
    public void pauseDownload(final OnLineInstance info, final String reason) {
        workHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                OnLineInstance targetInstance = getCorrespondingInstance(info);
                if (targetInstance != null && targetInstance.mPluginState.canPauseDownload(reason)) {
                    downloadManager.pauseDownload(targetInstance, reason);
                }
            }
        });
    }

    /**
     * Installs only when the registry instance's state allows it and the passed instance's type is
     * not 2; the callback is bound to the registry instance, so state changes land on the object
     * observers hold.
     */
    public void installPlugin(final OnLineInstance info, final String reason) {
        workHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                OnLineInstance targetInstance = getCorrespondingInstance(info);
                if (targetInstance != null) {
                    PluginLog.logInstall("PluginController", "install plugin %s,version:%s,install plugin reason:%s", targetInstance.packageName, targetInstance.plugin_ver, reason);
                    if (targetInstance.mPluginState.canInstall(reason) && 2 != info.type) {
                        installer.installPlugin(info, reason, new InstallCallback(targetInstance, reason));
                    }
                }
            }
        });
    }

    public void downloadPlugin(final OnLineInstance info, final String reason) {
        workHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                OnLineInstance targetInstance = getCorrespondingInstance(info);
                if (targetInstance != null && targetInstance.mPluginState.canDownload(reason)) {
                    PluginLog.logDownload("PluginController", "download plugin %s,version:%s,downloadPlugin reason:%s", targetInstance.packageName,
                            targetInstance.plugin_ver, reason);
                    List downloadList = new ArrayList();
                    downloadList.add(targetInstance);
                    // Marks the package as user-requested; later merges with from 0 skip onRestore
                    // for its instances.
                    ignoredPackages.add(targetInstance.packageName);
                    downloadManager.downloadPlugins(downloadList, reason);
                }
            }
        });
    }

    /**
     * Delegates directly on the caller's thread, without posting to the work handler.
     */
    public void stopDownloads() {
        downloadManager.downloadThirdPriorityPlugins();
    }

    /**
     * An empty map means the first merge may not have happened, so the lookup holds the map's
     * monitor and waits up to 500 ms while waitingForMerge is true, woken early by initialize.
     * Example: called before initialize finishes, it blocks up to 500 ms and returns null if the
     * map is still empty. A non-empty map is read without locking.
     */
    public OnLineInstance getDisplayedInstance(String pkgName) {
        PluginLog.log("PluginController", "mPlugins size : " + plugins.size());
        if (plugins.size() == 0) {
            synchronized (plugins) {
                waitForMerge();
                CertainPlugin certainPlugin = plugins.get(pkgName);
                if (certainPlugin != null) {
                    return certainPlugin.getDisplayedInstance();
                } else {
                    return null;
                }
            }
        } else {
            CertainPlugin certainPlugin = plugins.get(pkgName);
            if (certainPlugin != null) {
                return certainPlugin.getDisplayedInstance();
            }
            return null;
        }
    }

    /**
     * The last list element counts as the latest; mergePackage appends instances it has not seen
     * to the end of the list.
     */
    public OnLineInstance getLatestInstance(String plugin) {
        if (plugins.size() == 0) {
            synchronized (plugins) {
                waitForMerge();
                CertainPlugin certainPlugin = plugins.get(plugin);
                if (certainPlugin != null && certainPlugin.mCertainInstances != null) {
                    return certainPlugin.mCertainInstances.get(certainPlugin.mCertainInstances.size() - 1);
                }
            }
        } else {
            CertainPlugin certainPlugin = plugins.get(plugin);
            if (certainPlugin != null && certainPlugin.mCertainInstances != null) {
                return certainPlugin.mCertainInstances.get(certainPlugin.mCertainInstances.size() - 1);
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Searches from the tail and returns the first exact match on plugin_ver; an instance with an
     * empty version never matches, even when pluginVersion is empty too.
     */
    public OnLineInstance getInstanceByVersion(String pluginPkg, String pluginVersion) {
        CertainPlugin certainPlugin = plugins.get(pluginPkg);
        if (certainPlugin != null) {
            for (int i = certainPlugin.mCertainInstances.size() - 1; i >= 0; i--) {
                OnLineInstance instance = certainPlugin.mCertainInstances.get(i);
                if (!TextUtils.isEmpty(instance.plugin_ver) && TextUtils.equals(instance.plugin_ver, pluginVersion)) {
                    return instance;
                }
            }
        }
        return null;
    }

    /**
     * A null or empty reason becomes the manual-install reason before being passed to
     * getNeedToInstallInstance.
     */
    public OnLineInstance getInstallableInstance(String pkgName, String reason) {
        if (TextUtils.isEmpty(reason)) {
            reason = "manually install";
        }
        PluginLog.log("PluginController", "getNeedToInstallInstance mPlugins size : " + plugins.size());
        if (plugins.size() == 0) {
            synchronized (plugins) {
                waitForMerge();
                CertainPlugin certainPlugin = plugins.get(pkgName);
                if (certainPlugin != null) {
                    return certainPlugin.getNeedToInstallInstance(reason);
                }
                return null;
            }
        } else {
            CertainPlugin certainPlugin = plugins.get(pkgName);
            if (certainPlugin != null) {
                return certainPlugin.getNeedToInstallInstance(reason);
            }
            return null;
        }
    }

    /**
     * The caller must already hold the plugins monitor, as Object.wait requires; all three callers
     * call it inside synchronized (plugins). An interrupt ends the wait early and the interrupt
     * flag is restored.
     */
    private void waitForMerge() {
        if (waitingForMerge) {
            try {
                plugins.wait(500);
            } catch (InterruptedException e) {
                PluginLog.log("PluginController", "wait plugin merge 500 ms");
                Thread.currentThread().interrupt();
            }
        } else {
            PluginLog.log("PluginController", "no need to wait, plugin size=" + plugins.size());
        }
    }

    /**
     * Steps run in order: persist package keys except for from 0, register dependent instances as
     * observers, send the whole map, send each changed instance's state, attach the controller as
     * observer to instances lacking one, then start automatic installs and downloads.
     */
    private void dispatchMergedPlugins(List<OnLineInstance> changedInstances, int from) {
        if (from != 0) {
            PersistentPluginStore.updatePluginKeys(appContext, plugins);
        }

        // 1. registerInside observer or OnLineInstanceForRelyOn
        for (OnLineInstance ins : changedInstances) {
            // These instances are added to listeners unwrapped, so they are called on the
            // notifying thread and receive the current map at once from doAddListener.
            if (ins instanceof RelyOnPluginInstance) {
                PluginLog.logRuntime("PluginController", "registerInside observer for RelyOnInstance %s", ins.packageName);
                doAddListener((RelyOnPluginInstance) ins);
            }
        }

        // 2. notify observers
        listenersLock.readLock().lock();
        try {
            for (PluginObserver observer : listeners) {
                observer.onPluginListChanged(plugins);
            }
        } finally {
            listenersLock.readLock().unlock();
        }

        // 3. notifyPluginStateChanged
        for (OnLineInstance ins : changedInstances) {
            notifyPluginStateChanged(ins, from);
        }

        // 4. registerInside OnPluginInstanceStateChangeListener
        for (Map.Entry<String, CertainPlugin> entry : plugins.entrySet()) {
            for (OnLineInstance instance : entry.getValue().mCertainInstances) {
                // Attaching the controller makes each later state change on the instance come back
                // through onPluginStateChanged, which persists and notifies.
                if (null == instance.mPluginObserver) {
                    instance.registerPluginObserver(this);
                }
            }
        }

        autoInstallPlugins();
    }

    /**
     * Saves the instance before notifying, so an observer that reads storage sees the new state;
     * observers whose careAbout returns false are skipped.
     */
    private void notifyPluginStateChanged(OnLineInstance instance, int from) {
        PersistentPluginStore.savePlugin(appContext, instance);
        listenersLock.readLock().lock();
        try {
            for (PluginObserver observer : listeners) {
                if (observer.careAbout(instance)) {
                    observer.onPluginStateChanged(instance);
                }
            }
        } finally {
            listenersLock.readLock().unlock();
        }
    }

    /**
     * Sends the live registry map; wrapped observers on another looper receive a copy.
     */
    private void notifyListFetched(boolean success) {
        listenersLock.readLock().lock();
        try {
            for (PluginObserver observer : listeners) {
                observer.onPluginListFetched(success, plugins);
            }
        } finally {
            listenersLock.readLock().unlock();
        }
    }

    /**
     * Instance state changes reported to the controller take the same persist-and-notify path as
     * changes found in a merge.
     */
    @Override
    public void onPluginStateChanged(OnLineInstance instance) {
        notifyPluginStateChanged(instance, -1);
    }

    /**
     * The controller observes every instance, so this is always true.
     */
    @Override
    public boolean careAbout(OnLineInstance instance) {
        return true;
    }

    /**
     * Called with the registry's package first and the incoming package second. Each incoming
     * instance is matched by compareTo: a normal match lets the registry instance's state update
     * from it and counts any returned instance as changed; an unmatched one is appended to the
     * registry package. Example: registry holds v1, incoming holds v1 and v2: v1 goes through
     * update, v2 is appended.
     */
    private void mergePackage(CertainPlugin remote, CertainPlugin local, List<OnLineInstance> changedInstances) {
        for (OnLineInstance localInstance : local.mCertainInstances) {
            boolean hit = false;
            for (OnLineInstance remoteInstance : remote.mCertainInstances) {
                if (remoteInstance.compareTo(localInstance) == 0) {
                    // In the forced case the registry copy is taken offline if allowed and hit
                    // stays false, so the incoming instance is appended next to it.
                    if (isForceUpdateSameVersion(remoteInstance, localInstance)) {
                        PluginLog.logRuntime("PluginController", "force update same version for plugin %s, version %s, local md5:%s, online md5:%s",
                                localInstance.packageName, localInstance.plugin_ver, remoteInstance.md5, localInstance.md5);
                        // 离线相同版本的插件并更新在线插件
                        String reason = "offline local plugin from force update when same version";
                        if (remoteInstance.canOffLine(reason)) {
                            remoteInstance.switchToOffLineState(reason);
                            changedInstances.add(remoteInstance);
                        }
                        changedInstances.add(localInstance);
                    } else {
                        hit = true;
                        BasePluginState localInstanceState = remoteInstance.mPluginState;
                        OnLineInstance newInstance = localInstanceState.update(localInstance);
                        if (newInstance != null) {
                            changedInstances.add(newInstance);
                        }
                        break;
                    }
                }
            }
            if (!hit) {
                // Repointing certainPlugin keeps the appended instance tied to the registry's
                // package object rather than the incoming one.
                localInstance.certainPlugin = remote;
                remote.mCertainInstances.add(localInstance);
                changedInstances.add(localInstance);
            }
        }
    }

    /**
     * Called with the registry instance first; true only for one fixed package name when the
     * incoming instance has fromSource 4, compares equal, and its md5 differs.
     */
    private boolean isForceUpdateSameVersion(OnLineInstance remote, OnLineInstance local) {
        return TextUtils.isEmpty("") && TextUtils.equals(local.packageName, "com.velreren.live.base") && remote.compareTo(local) == 0
                && local.fromSource == 4 && !TextUtils.equals(remote.md5, local.md5);
    }

    /**
     * Requires the instance to meet its minimum version, and refuses an offline state whose reason
     * is the same-version force-update reason set in mergePackage.
     */
    private boolean canGoOnline(OnLineInstance instance) {
        return instance.isSupportMinVersion() && (!(instance.mPluginState instanceof OfflineState) ||
                !TextUtils.equals("offline local plugin from force update when same version", instance.mPluginState.mStateReason));
    }

    /**
     * The wrapper delivers callbacks on the caller's looper, or the main looper when the calling
     * thread has none. A refetch starts only if a fetch has succeeded before and the last was more
     * than 43200000 ms (12 hours) ago.
     */
    public void addListener(PluginObserver listener) {
        listener = new ListenerWrapper(listener, Looper.myLooper());
        doAddListener(listener);
        if (!fetching && lastFetchTime != 0 && System.currentTimeMillis() - lastFetchTime > 43200000L) {
            fetchPluginList();
        }
    }

    /**
     * Duplicates are found with equals; wrappers compare by delegate, so adding the same observer
     * twice keeps one entry and only the first add delivers the current map. That first delivery
     * happens after the write lock is released.
     */
    private void doAddListener(PluginObserver listener) {
        boolean exist;
        listenersLock.writeLock().lock();
        try {
            exist = listeners.contains(listener);
            if (!exist) {
                listeners.add(listener);
            }
        } finally {
            listenersLock.writeLock().unlock();
        }

        if (!exist) { // let's deliver the current plugins
            listener.onPluginListChanged(plugins);
        }
    }

    /**
     * The wrapper exists only to match by equals on the delegate; since equals also requires the
     * same class, only entries added through addListener can be removed this way.
     */
    public void removeListener(PluginObserver listener) {
        ListenerWrapper wrapper = new ListenerWrapper(listener, null);
        listenersLock.writeLock().lock();
        try {
            listeners.remove(wrapper);
        } finally {
            listenersLock.writeLock().unlock();
        }
    }

    /**
     * Works on a copy whose package values are cloned, so concurrent merges do not alter the
     * export midway. Each instance's toStingExt output is parsed back into a JSON object; any
     * JSONException returns an empty string instead of partial JSON.
     */
    public String exportPluginsJson() {
        Map<String, CertainPlugin> clone = ((PluginMap) plugins).clone();
        JSONObject result = new JSONObject();
        try {
            for (Map.Entry<String, CertainPlugin> entry : clone.entrySet()) {
                JSONArray instanceArray = new JSONArray();
                for (OnLineInstance instance : entry.getValue().mCertainInstances) {
                    String instanceJson = instance.toStingExt();
                    instanceArray.put(new JSONObject(instanceJson));
                }
                result.put(entry.getKey(), instanceArray);
            }
            return result.toString();
        } catch (JSONException e) {
            DebugLog.e("PluginController", e);
        }

        return "";
    }

    /**
     * Linear search; false until a merge with from 2 has filled builtInPackages.
     */
    public boolean isBuiltIn(String packageName) {
        boolean found = false;
        if (builtInPackages != null) {
            for (String data : builtInPackages) {
                if (TextUtils.equals(packageName, data)) {
                    found = true;
                    break;
                }
            }
        }
        PluginLog.log("PluginController", "isBuiltIn: " + packageName + "; " + found + " - " + builtInPackages);
        return found;
    }

    /**
     * Also called after a failed install, so these package-specific starts are attempted on
     * failure as well.
     */
    private void handlePluginInstalled(OnLineInstance pluginInfo) {
        if (pluginInfo != null) {
            if (pluginInfo.packageName.equals("com.velreren.traffic")) {
                TrafficPluginAction.launchTrafficPlugin();
            }
            if (DebugLog.isDebug() && pluginInfo.packageName.equals("domain.qiyi.dementor")) {
                DementorPlugin.queryFingerPrintInfo();
            }
        }
    }

    @Override
    public String toString() {
        return "PluginController{mPlugins=" + plugins + "}";
    }

    /**
     * Every package in the registry.
     */
    public List<CertainPlugin> getPlugins() {
        // A new list of the registry's current package objects; changes to those objects show up
        // in the registry.
        return new ArrayList<>(plugins.values());
    }

    /**
     * No waiting: an empty registry or unknown package gives null.
     */
    public OnLineInstance getInstalledInstance(String pkgName) {
        CertainPlugin certainPlugin = plugins.get(pkgName);
        return certainPlugin != null ? certainPlugin.getInstalledInstance() : null;
    }

    /**
     * Returns an empty string unless the package's displayed instance is installed and the native
     * library path exists on disk.
     */
    public String getPluginFilePath(String packageName, String version) {
        String foundPath = "";
        if (isPackageInstalled(packageName)) {
            foundPath = PluginConfig.getNativeLibPath(packageName, version);
            File file = new File(foundPath);
            if (!file.exists()) {
                foundPath = "";
            }
        }
        return foundPath;
    }

    /**
     * Re-posts each callback to its handler's looper when it arrives on another thread; the posted
     * runnable calls the wrapper again, which now runs on the right looper and reaches the
     * delegate. Maps are copied before posting so the observer sees a snapshot, while state
     * changes pass the instance itself.
     */
    private static class ListenerWrapper implements PluginObserver {
        private final PluginObserver delegate;
        private Handler handler;

        public ListenerWrapper(@NonNull PluginObserver obj, Looper looper) {
            delegate = obj;
            if (looper == null) {
                looper = Looper.getMainLooper();
            }
            handler = new Handler(looper);
        }

        @Override
        public void onPluginListChanged(final Map<String, CertainPlugin> m) {
            // The cast requires a PluginMap, which both the registry and its copies are.
            if (Looper.myLooper() != handler.getLooper()) {
                final Map<String, CertainPlugin> clone = ((PluginMap) m).clone();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPluginListChanged(clone);
                    }
                });
            } else {
                delegate.onPluginListChanged(m);
            }
        }

        @Override
        public void onPluginStateChanged(final OnLineInstance info) {
            // careAbout is asked on the calling thread and again after the re-post.
            if (careAbout(info)) {
                if (Looper.myLooper() != handler.getLooper()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPluginStateChanged(info);
                        }
                    });
                } else {
                    delegate.onPluginStateChanged(info);
                }
            }
        }

        @Override
        public void onPluginListFetched(final boolean success, final Map<String, CertainPlugin> m) {
            if (Looper.myLooper() != handler.getLooper()) {
                final Map<String, CertainPlugin> clone = ((PluginMap) m).clone();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPluginListFetched(success, clone);
                    }
                });
            } else {
                delegate.onPluginListFetched(success, m);
            }
        }

        @Override
        public boolean careAbout(OnLineInstance instance) {
            return delegate.careAbout(instance);
        }

        /**
         * Equality and hash use only the delegate, which is what lets removeListener and the
         * duplicate check in doAddListener match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            return delegate.equals(((ListenerWrapper) o).delegate);
        }

        @Override
        public int hashCode() {
            return delegate.hashCode();
        }
    }

    /**
     * Delegates directly on the caller's thread, without looking up the registry instance.
     */
    public void forceDownload(OnLineInstance instance) {
        downloadManager.forceDownload(instance);
    }

    /**
     * Returns null for an unknown package; on an empty registry it can block for up to 500 ms,
     * like getDisplayedInstance.
     */
    public BasePluginState getPluginState(String packageName) {
        BasePluginState state = null;
        OnLineInstance onLineInstance = getDisplayedInstance(packageName);
        if (onLineInstance != null) {
            state = onLineInstance.mPluginState;
        }
        return state;
    }

    /**
     * Because the class is inner, clone iterates the controller's registry rather than the map it
     * is called on, so every clone is a copy of the current registry with each package cloned.
     */
    private class PluginMap extends ConcurrentHashMap<String, CertainPlugin> {
        @Override
        public Map<String, CertainPlugin> clone() {
            Map<String, CertainPlugin> pluginMap = new PluginMap();
            for (Entry<String, CertainPlugin> entry : plugins.entrySet()) {
                pluginMap.put(entry.getKey(), entry.getValue().clone());
            }
            return pluginMap;
        }
    }

    /**
     * wasInstalled is captured at construction: whether a lower-version instance was installed
     * before this install, which picks the upgrade event or the first-install event later. Both
     * callbacks re-post themselves so their work runs on the work thread.
     */
    public class InstallCallback extends IInstallCallback.Stub {
        public OnLineInstance instance;
        private final boolean wasInstalled;
        private final String reason;

        public InstallCallback(OnLineInstance instance, String reason) {
            this.instance = instance;
            this.reason = reason;
            wasInstalled = this.instance.getLowVersionInstalledInstance() != null;
        }

        @Override
        public void onPackageInstalled(final PluginLiteInfo info) throws RemoteException {
            if (info != null) {
                PluginDebugRecorder.getInstance().record(PluginDebugRecorder.getInstance().getInstallRecordKey(), info.packageName);
            }
            if (Looper.myLooper() != workHandler.getHandler().getLooper()) {
                workHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onPackageInstalled(info);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (instance != null) {
                // Setting the controller as observer first makes the installed state change below
                // persist and notify through onPluginStateChanged.
                instance.mPluginObserver = PluginController.this;
                instance.combine(info);
                // If patch_url is still set, the patch fields are cleared and reportPatchRollback
                // is called.
                if (!TextUtils.isEmpty(instance.patch_url)) {
                    instance.patch_url = "";
                    instance.patch_md5 = "";
                    instance.mergeFailedVer = "";
                    PatchDeliverHelper.reportPatchRollback(instance);
                }

                // The state moves to installed before removeDownload and the event report.
                instance.mPluginState.installed(reason);
                // The state is already installed when the download record is removed and the event
                // is reported.
                if (downloadManager != null) {
                    downloadManager.removeDownload(instance);
                }
                if (wasInstalled) {
                    PluginDeliverUtils.deliverPluginEvent(true, 5, instance, 0);
                } else {
                    PluginDeliverUtils.deliverPluginEvent(instance);
                }

                handlePluginInstalled(instance);
                PluginLog.logInstall("PluginController", "plugin %s onPacakgeInstalled,version:%s", instance.packageName, instance.plugin_ver);
            }
        }

        @Override
        public void onPackageInstallFail(final PluginLiteInfo info, final int errorType) throws RemoteException {
            String pkg = info.packageName;
            PluginDebugRecorder.getInstance().record(PluginDebugRecorder.getInstance().getInstallRecordKey(), pkg + " : " + errorType);
            if (Looper.myLooper() != workHandler.getHandler().getLooper()) {
                workHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onPackageInstallFail(info, errorType);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (instance != null) {
                instance.mPluginObserver = PluginController.this;
                // Both checks see patch_url, because the first does not clear it: a set patch_url
                // reports a merge failure and then a verify failure, and only then clears the
                // fields.
                if (!TextUtils.isEmpty(instance.patch_url)) {
                    PatchDeliverHelper.reportPatchMergeFailed(instance, errorType);
                }
                if (!TextUtils.isEmpty(instance.patch_url)) {
                    instance.patch_url = "";
                    instance.patch_md5 = "";
                    PatchDeliverHelper.reportPatchVerifyFailed(instance, errorType);
                }

                // The error code is appended to the reason; for example reason "auto install" and
                // code 5 give "auto install, code:5".
                instance.mPluginState.installFailed(reason + ", code:" + errorType);
                if (wasInstalled) {
                    PluginDeliverUtils.deliverPluginEvent(false, 5, instance, errorType);
                } else {
                    PluginDeliverUtils.deliverPluginEvent(instance, errorType);
                }

                handlePluginInstalled(instance);
                PluginLog.logInstall("PluginController", "plugin %s onPackageInstallFail,version:%s,fail reason:%s", pkg, instance.plugin_ver, errorType);
            }
        }
    }

    /**
     * Binds an uninstall result to the registry instance and reason; runs its work on the work
     * thread like InstallCallback.
     */
    private class UninstallCallback extends IUninstallCallback.Stub {
        private final OnLineInstance instance;
        private final String reason;

        public UninstallCallback(OnLineInstance instance, String reason) {
            this.instance = instance;
            this.reason = reason;
        }

        @Override
        public void onPackageUninstalled(final String pkg, final int failReason) throws RemoteException {
            if (Looper.myLooper() != workHandler.getHandler().getLooper()) {
                workHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onPackageUninstalled(pkg, failReason);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (instance != null) {
                instance.mPluginObserver = PluginController.this;
                // The download progress is reset whatever the outcome, so a later download does
                // not resume from the old byte count.
                if (instance.mPluginDownloadObject != null) {
                    instance.mPluginDownloadObject.downloadedBytes = 0;
                }
                // 3 表示卸载成功
                if (3 != failReason) {
                    PluginLog.logInstall("PluginController", "%s,uninstall fail reason:%s,code %d", instance.packageName, reason, failReason);
                    instance.mPluginState.uninstallFailed(reason + ", code: " + failReason);
                } else {
                    PluginLog.logInstall("PluginController", "%s uninstall success reason:%s,code:%d", instance.packageName, reason, failReason);
                    instance.mPluginState.uninstalled(reason);
                }
                // Only when the state reason afterwards is exactly the manual-uninstall reason:
                // every instance of the package whose version is not above the uninstalled one is
                // marked uninstalled, and one event is reported. Example: uninstalling 2.0 with
                // instances 1.0, 2.0 and 3.0 marks 1.0 and 2.0 and leaves 3.0.
                if ("manually uninstall".equals(instance.mPluginState.mStateReason)) {
                    CertainPlugin certainPlugin = plugins.get(instance.packageName);
                    if (certainPlugin != null) {
                        for (OnLineInstance ins : certainPlugin.mCertainInstances) {
                            // 不高于当前版本的插件同步标记为uninstalled
                            if (PluginConfig.compareVersion(ins.plugin_ver, instance.plugin_ver) <= 0)
                                ins.mPluginState.uninstalled("higher version plugin has been uninstalled, " + reason);
                        }
                    }

                    PluginDeliverUtils.deliverPluginEvent(true, 4, instance, 0);
                }
            }
        }
    }

    /**
     * Debug dump taken from a copy. Each value is the installed version (the first listed one's
     * when none is installed) plus the state of the first instance. Any exception stops the loop,
     * and the JSON built so far is returned.
     */
    public String getPluginStatesJson() {
        JSONObject json = new JSONObject();
        try {
            Map<String, CertainPlugin> clone = ((PluginMap) plugins).clone();
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, CertainPlugin> entry : clone.entrySet()) {
                sb.delete(0, sb.length()); //清空builder中的所有字符
                OnLineInstance installed = entry.getValue().getInstalledInstance();
                // Each value has the form version, then "----state = ", then the first instance's
                // state text; an empty instance list throws here and ends the loop.
                json.put(entry.getKey(), sb.append((installed != null ? installed : entry.getValue().mCertainInstances.get(0)).plugin_ver)
                        .append("----state = ")
                        .append(entry.getValue().mCertainInstances.get(0).mPluginState)
                        .toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
