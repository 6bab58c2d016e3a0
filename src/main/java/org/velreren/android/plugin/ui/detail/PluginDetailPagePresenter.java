/*
 * Drives a plugin detail screen: it reads the launch Bundle, looks the plugin up by id through
 * PluginController, and passes status codes or the plugin instance to the PluginContract view. It
 * also turns the page's download, install, uninstall, pause, upgrade and launch actions into
 * PluginController calls. restoreState sets pluginId, plugin and the flags that the other methods
 * read, and it subscribes the presenter to controller callbacks; unregister removes that
 * subscription. State changes come back through onPluginStateChanged, which replaces the held
 * plugin and, when autoInstall is set, carries a finished download on to install and then launch.
 * When a lookup finds nothing, or the plugin is offline, the list is fetched again and the answer
 * arrives in onPluginListFetched.
 */
package org.velreren.android.plugin.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.plugin.R;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.velreren.android.plugin.controller.PluginController;
import org.velreren.android.plugin.controller.PluginHelper;
import org.velreren.android.plugin.controller.PluginStarter;
import org.velreren.android.plugin.config.PluginSettings;
import org.velreren.android.plugin.custom_service.CustomServiceController;
import org.velreren.android.plugin.debug.PluginDebug;
import org.velreren.android.plugin.helper.PluginEnvironment;
import org.velreren.android.plugin.ui.contract.PluginContract;
import org.velreren.android.plugin.ui.views.activity.PluginActivity;
import org.velreren.basecore.utils.NetworkInfoUtils;
import org.velreren.basecore.utils.NetworkType;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.AppContext;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.PluginObserver;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.RelyOnPluginInstance;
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

/**
 * Serves as the page for one view, as an observer of PluginController and as a listener of
 * CustomServiceController; every callback works on the single instance held in the plugin field.
 */
public class PluginDetailPagePresenter implements CustomServiceController.ServiceListener, PluginContract.PluginPage, PluginObserver {
    /**
     * Receives all output. showPluginState is called with a second argument of 0 from
     * loadFromBundle, 1 from onPluginListFetched, 2 from onPluginStateChanged and 3 from
     * onChanged.
     */
    public PluginContract.PluginView view;
    /**
     * The instance shown on the page. It is null until a lookup succeeds, and upgradePlugin,
     * onPluginStateChanged and onPluginListFetched replace it.
     */
    private OnLineInstance plugin;
    /**
     * Package name read from the Bundle key plugin_id; careAbout matches incoming instances
     * against it, and onPluginListFetched looks it up in the fetched map.
     */
    private String pluginId;
    /**
     * Read from isInstall; when true, a download starts on load and later state callbacks carry it
     * on to install and launch.
     */
    private boolean autoInstall = false;
    private boolean fromPluginCenter = false;
    /**
     * When true, a launch triggered from a state callback refreshes the view instead of leaving
     * the page.
     */
    private boolean fromShortcut = false;

    /**
     * Attaching the page here lets the view call back into this presenter from the moment it is
     * built.
     */
    public PluginDetailPagePresenter(PluginContract.PluginView pluginView) {
        this.view = pluginView;
        view.attachPage(this);
    }

    @Override
    public OnLineInstance getPlugin() {
        return plugin;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Listeners are registered before loadFromBundle so that callbacks from a download started
        // inside autoInstallIfNeeded are not missed. unregister removes them again.
        PluginController.getInstance().addListener(this);
        loadFromBundle(savedInstanceState);
        CustomServiceController.addListener(this);

        // Gives the id to the hosting activity only when it is a PluginActivity; unregister resets
        // it to an empty string.
        if (view.getActivity2() instanceof PluginActivity) {
            ((PluginActivity) view.getActivity2()).setPluginId(pluginId);
        }
    }

    @Override
    public void unregister() {
        // Undoes both registrations made in restoreState.
        PluginController.getInstance().removeListener(this);
        CustomServiceController.removeListener(this);

        if (view.getActivity2() instanceof PluginActivity) {
            ((PluginActivity) view.getActivity2()).setPluginId("");
        }
    }

    @Override
    public void onChanged() {
        // plugin may still be null here when no instance was found, and it is passed to the view
        // as is.
        if (view != null) {
            view.showPluginState(plugin, 3);
        }
    }

    /**
     * Reads the flags, resolves the instance and chooses what to show. An available instance is
     * shown with code 0. An offline one shows status 1 and also triggers a fresh list fetch. A
     * missing id or a missing instance only triggers the fetch. savedInstanceState must be
     * non-null.
     */
    private boolean loadFromBundle(Bundle savedInstanceState) {
        // A missing key gives false for the booleans and null for the id, so an empty Bundle ends
        // up in the fetch-only branch.
        autoInstall = savedInstanceState.getBoolean("isInstall");
        fromShortcut = savedInstanceState.getBoolean("is_from_shortcut");
        pluginId = savedInstanceState.getString("plugin_id");
        // Kept so that launchPlugin can forward the same serverid to the launched plugin.
        fromPluginCenter = TextUtils.equals(savedInstanceState.getString("serverid", ""), "plug_center");

        boolean created = false;

        if (!TextUtils.isEmpty(pluginId)) {
            plugin = PluginController.getInstance().getDisplayedInstance(pluginId);
            if (plugin != null) {
                // Runs before the state check, so autoInstallIfNeeded runs even for an instance
                // that turns out to be offline.
                autoInstallIfNeeded();
                created = true;
            }
        }

        if (created) {
            int state = getPluginState();
            if (state == 0) {
                view.showPluginState(plugin, 0);
            } else if (state == 1) {
                // The offline status is shown while the list is fetched again; onPluginListFetched
                // later replaces plugin and renders the result.
                checkNetworkAndLoad();
                view.showStatus(state);

            } else {
                view.showStatus(state);
            }
        } else {
            checkNetworkAndLoad();
        }

        return created;
    }

    // 0: available, 1: offline, 2: no plugin
    private int getPluginState() {
        // Only OfflineState counts as offline; every other state, including a null mPluginState,
        // gives 0.
        if (plugin != null) {
            if (plugin.mPluginState instanceof OfflineState) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 2;
        }
    }

    /**
     * On a mobile network the download goes through autoDownload. On any other network downloadPlugin runs
     * the download flow directly.
     */
    private void autoInstallIfNeeded() {
        if (autoInstall) {
            // PluginEnvironment decides what counts as mobile here, while shouldAutoPause inside
            // autoDownload uses the class's own isMobileNetwork check.
            if (PluginEnvironment.isMobileNetwork()) {
                autoDownload();
            } else {
                downloadPlugin();
            }
        } else {
            PluginLog.log("PluginDetailPagePresenter", "enter pluginDetailPage not auto install plugin, isAutoInstall=" + autoInstall);
        }
    }

    /**
     * Launches first and only then adjusts the page. onPluginStateChanged passes true on
     * InstalledState, so an entry from a shortcut refreshes the view and any other entry leaves
     * the detail page.
     */
    public void wakeupPlugin(boolean fromCallback) {
        PluginLog.log("PluginDetailPagePresenter", "wakeupPlugin, pkgName=" + pluginId);
        launchPlugin();
        if (fromCallback && view != null) {
            if (fromShortcut) {
                view.refresh();
            } else {
                view.exitDetailPage();
            }
        }
    }

    @Override
    public void launchPlugin() {
        OnLineInstance plugin = getPlugin();
        // Without a package name there is nothing to start.
        if (plugin == null || TextUtils.isEmpty(plugin.packageName)) {
            return;
        }

        Intent intent = new Intent();
        if (view != null) {
            Activity activity = view.getActivity2();
            if (activity != null && activity.getIntent() != null) {
                String action = activity.getIntent().getAction();
                Bundle extra = activity.getIntent().getExtras();
                Uri data = activity.getIntent().getData();
                if (extra != null) {
                    String clsName = extra.getString("plugin_intent_jump_extra", "");
                    if (!TextUtils.isEmpty(clsName)) {
                        PluginStarter.goToPlugin(activity, plugin.packageName, clsName);
                        return;
                    }
                }
                if (!StringUtils.isEmpty(action)
                        && ("PLUGIN_ISHOW_HOMEPAGE".equals(action)
                        || "PLUGIN_ISHOW_LIVEROOM".equals(action))) {
                    // With one of these actions, no plugin_id extra is added here, though it still
                    // arrives if the source extras carry it, because putExtras runs later.
                    intent.setAction(action);
                } else {
                    intent.putExtra("plugin_id", plugin.packageName);
                }

                // Added before putExtras, so a serverid already present in the source extras
                // overwrites this value.
                if (fromPluginCenter) {
                    intent.putExtra("serverid", "plug_center");
                }
                if (extra != null) {
                    intent.putExtras(extra);
                }
                if (data != null) {
                    intent.setData(data);
                }

                PluginStarter.startPlugin(activity, intent);
            }
        }
    }

    /**
     * Leaves the page when every plugin is disabled. Otherwise it shows a loading message and
     * requests the list, and the answer arrives in onPluginListFetched.
     */
    public void checkNetworkAndLoad() {
        if (view != null) {
            if (PluginHelper.isAllPluginDisabled()) {
                view.hideLoading();
                view.exitDetailPage();
                return;
            }

            view.showLoading();
            view.showMessage(view.getActivity2().getString(R.string.qyplugin_loading_net));
            PluginController.getInstance().fetchPluginList();
        }
    }

    @Override
    public boolean isStartEnabled() {
        // True only when a plugin is held and debug mode is enabled.
        return getPlugin() != null ? PluginDebug.isDebugEnabled() : false;
    }

    @Override
    public void installPlugin() {
        OnLineInstance plugin = getPlugin();
        if (plugin != null && !plugin.isSupportMinVersion()) {
            if (view != null) {
                view.showStatus(2);
            }
        } else if (plugin != null && plugin.mPluginState != null && plugin.mPluginState.canInstall("manually install")) {
            PluginController.getInstance().installPlugin(plugin, "manually install");
        } else {
            ToastUtils.show(AppContext.appContext, R.string.plugin_install_verify_fail);
        }
    }

    @Override
    public void uninstallPlugin() {
        OnLineInstance plugin = getPlugin();
        // Does nothing at all when the state refuses a manual uninstall.
        if (plugin != null && plugin.mPluginState != null && plugin.mPluginState.canUninstall("manually uninstall")) {
            PluginController.getInstance().uninstallPlugin(plugin, "manually uninstall");
        }
    }

    @Override
    public void downloadPlugin() {
        // When the network is off, any running download is paused with the auto reason and the
        // view reloads; nothing is downloaded.
        if (PluginEnvironment.isNetworkOff()) {
            PluginLog.log("PluginDetailPagePresenter", "downloadPlugin network is offline, try to pause download");
            autoPauseDownload();
            view.reload();
            return;
        }

        OnLineInstance plugin = getPlugin();
        if (plugin instanceof RelyOnPluginInstance) {
            PluginLog.log("PluginDetailPagePresenter", "This is a RelyOnInstance");
            // Download the plugins this one depends on first
            Set<Map.Entry<String, CertainPlugin>> set = ((RelyOnPluginInstance) plugin).mReliedPlugins.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                CertainPlugin certainPlugin2 = (CertainPlugin) entry.getValue();
                // Each relied-upon plugin goes through the same download, force or show rules as
                // the main plugin, and before it.
                handlePluginAction(certainPlugin2.getDisplayedInstance());
            }
        }

        // Packages listed in singleInstancePackages also pull in the live base plugin and a
        // downloadBigcore call before the plugin itself is handled.
        if (plugin != null && PluginSettings.singleInstancePackages.contains(plugin.packageName)) {
            downloadLivenetPlugin();
            PluginEnvironment.downloadBigcore(view.getActivity2(), true);
        }

        handlePluginAction(plugin);
    }

    /**
     * On Wi-Fi, the live base instance goes through handlePluginAction; on any other connection,
     * it goes straight to PluginController.downloadPlugin with the auto download reason and no
     * canDownload check.
     */
    private void downloadLivenetPlugin() {
        OnLineInstance liveNetInstance = PluginController.getInstance().getDisplayedInstance("com.velreren.live.base");
        if (liveNetInstance == null) {
            PluginLog.log("PluginDetailPagePresenter", "livenet plugin is not available");
        } else {
            PluginLog.log("PluginDetailPagePresenter", "tryDownloadLivenetPlugin: " + liveNetInstance);
            if (PluginEnvironment.isWifiNetwork()) {
                handlePluginAction(liveNetInstance);
            } else {
                PluginController.getInstance().downloadPlugin(liveNetInstance,
                        "auto download");
            }
        }
    }

    @Override
    public void upgradePlugin() {
        OnLineInstance plugin = getPlugin();
        OnLineInstance actual = plugin != null ? plugin.getUpgradeInstance() : null;
        if (actual != null) {
            this.plugin = actual;
            downloadPlugin();
        }
    }

    public void autoDownload() {
        if (shouldAutoPause()) {
            // On a mobile network the download is put into the paused state instead of being started
            OnLineInstance instance = PluginController.getInstance().getCorrespondingInstance(getPlugin());
            // getCorrespondingInstance can return null, and then nothing is paused and no download
            // starts.
            if (instance != null) {
                // The state is moved to downloading and then to downloadPaused without any
                // download being started here. pauseDownload then asks the controller to pause,
                // but only if canPauseDownload accepts the manual reason.
                instance.mPluginState.downloading("auto download", instance.mPluginDownloadObject);
                instance.mPluginState.downloadPaused("auto pause download", instance.mPluginDownloadObject);
                pauseDownload();
            }
        } else {
            downloadPlugin();
        }
    }

    @Override
    public void pauseDownload() {
        OnLineInstance plugin = getPlugin();
        // The reason string is the one shouldAutoPause compares against mStateReason. After a manual
        // pause, autoDownload takes the downloadPlugin path instead, so the two literals must stay equal.
        if (plugin != null && plugin.mPluginState != null && plugin.mPluginState.canPauseDownload("manually pause download")) {
            OnLineInstance instance = PluginController.getInstance().getCorrespondingInstance(plugin);
            PluginController.getInstance().pauseDownload(instance, "manually pause download");
        } else {
            PluginLog.log("PluginDetailPagePresenter", "plugin error state, cannot be paused manually");
        }
    }

    /**
     * Has three outcomes. A pausable download is paused with the auto reason. An already paused
     * one is moved to downloading and back to paused before the controller pause. Any other state,
     * or a null plugin, is only logged.
     */
    public void autoPauseDownload() {
        OnLineInstance plugin = getPlugin();
        if (plugin != null && plugin.mPluginState != null) {
            if (plugin.mPluginState.canPauseDownload("auto pause download")) {
                OnLineInstance instance = PluginController.getInstance().getCorrespondingInstance(plugin);
                PluginController.getInstance().pauseDownload(instance, "auto pause download");
            } else if (plugin.mPluginState instanceof DownloadPausedState) {
                OnLineInstance instance = PluginController.getInstance().getCorrespondingInstance(plugin);
                instance.mPluginState.downloading("auto download", instance.mPluginDownloadObject);
                instance.mPluginState.downloadPaused("auto pause download", instance.mPluginDownloadObject);
                PluginController.getInstance().pauseDownload(instance, "auto pause download");
            } else {
                PluginLog.log("PluginDetailPagePresenter", "plugin error state, cannot be paused auto");
            }
        } else {
            PluginLog.log("PluginDetailPagePresenter", "plugin error state, cannot be paused auto");
        }
    }

    /**
     * List changes are ignored; the page reacts only to single state changes and to fetch results.
     */
    @Override
    public void onPluginListChanged(Map<String, CertainPlugin> plugins) {

    }

    @Override
    public void onPluginStateChanged(OnLineInstance plugin) {
        // Instances reach here only after passing careAbout, and the incoming one replaces the
        // held plugin. With autoInstall set, DownloadedState leads to install (installPlugin) and
        // InstalledState leads to launch (wakeupPlugin), so one entry runs the whole chain.
        if (plugin != null) {
            // The replacement happens before the state check, so even an offline instance becomes
            // the held plugin.
            this.plugin = plugin;

            // Instances that reach here must have a non-null mPluginState.
            PluginLog.log("PluginDetailPagePresenter", "onPluginStateChanged state=" + plugin.mPluginState.toString());
            if (plugin.mPluginState instanceof DownloadedState) {
                if (autoInstall) {
                    installPlugin();
                    PluginLog.log("PluginDetailPagePresenter", "onPluginStateChanged:DownloadedState, autoInstall=" + autoInstall);
                } else {
                    PluginLog.log("PluginDetailPagePresenter", "onPluginStateChanged:DownloadedState");
                }
            } else if (plugin.mPluginState instanceof DownloadingState) {
                PluginLog.log("PluginDetailPagePresenter", "onPluginStateChanged:DownloadingState");
            } else if (plugin.mPluginState instanceof DownloadPausedState) {
                PluginLog.log("PluginDetailPagePresenter", "onPluginStateChanged:DownloadPausedState");
            } else if (plugin.mPluginState instanceof DownloadFailedState) {
                PluginLog.log("PluginDetailPagePresenter", "onPluginStateChanged:DownloadFailedState");
            } else if (plugin.mPluginState instanceof InstallFailedState) {
                PluginLog.log("PluginDetailPagePresenter", "onPluginStateChanged:InstallFailedState");
            } else if (plugin.mPluginState instanceof InstalledState) {
                PluginLog.log("PluginDetailPagePresenter", "onPluginStateChanged:InstalledState");
                if (autoInstall) {
                    wakeupPlugin(true);
                    PluginLog.log("PluginDetailPagePresenter", "onPluginStateChanged:InstalledState, autoInstall=" + autoInstall);
                } else {
                    PluginLog.log("PluginDetailPagePresenter", "onPluginStateChanged:InstalledState");
                }
            } else if (plugin.mPluginState instanceof UninstallFailedState || plugin.mPluginState instanceof UninstalledState) {
                PluginLog.log("PluginDetailPagePresenter", "onPluginStateChanged:UninstalledState");
            } else if (plugin.mPluginState instanceof OfflineState) {
                PluginLog.log("PluginDetailPagePresenter", "onPluginStateChanged:OffLineState");
                // Offline returns early, so showPluginState is skipped and the page shows status 1
                // instead.
                view.showStatus(1);
                return;
            } else if (plugin.mPluginState instanceof UninstallingState) {
                PluginLog.log("PluginDetailPagePresenter", "onPluginStateChanged:UninstallingState");
            } else if (plugin.mPluginState instanceof InstallingState) {
                PluginLog.log("PluginDetailPagePresenter", "onPluginStateChanged:InstallingState");
            } else if (plugin.mPluginState instanceof OriginalState) {
                PluginLog.log("PluginDetailPagePresenter", "onPluginStateChanged:OriginalState");
                // An original-state instance whose relied-upon plugins are offline is handled the
                // same way as an offline one.
                if (plugin instanceof RelyOnPluginInstance && ((RelyOnPluginInstance) plugin).isReliedUponOffline()) {
                    view.showStatus(1);
                    return;
                }
            }

            // Every other branch, the auto install and launch ones included, ends by rendering the
            // instance with code 2.
            view.showPluginState(plugin, 2);
        }
    }

    @Override
    public void onPluginListFetched(boolean success, Map<String, CertainPlugin> map) {
        // Runs before the success check, so it is called on failure too.
        view.finish();

        if (success) {
            CertainPlugin plugin2 = map.get(pluginId);
            if (plugin2 != null) {
                plugin = plugin2.getDisplayedInstance();
                int state = getPluginState();
                if (state != 0) {
                    view.showStatus(state);
                } else {
                    view.showPluginState(plugin, 1);
                }
            } else {
                view.showStatus(2);
            }
        } else {
            view.showStatus(3);
        }
    }

    @Override
    public boolean careAbout(OnLineInstance plugin) {
        return plugin != null
                && !TextUtils.isEmpty(plugin.packageName)
                && TextUtils.equals(plugin.packageName, pluginId)
                && (this.plugin == null || this.plugin.compareTo(plugin) == 0);
    }

    private void handlePluginAction(OnLineInstance plugin) {
        // Null instances, such as a relied-upon plugin with no displayed instance, are skipped
        // without any message.
        if (plugin != null && plugin.mPluginState != null) {
            PluginLog.log("PluginDetailPagePresenter", "plugin: %s", new Object[]{plugin});
            // Downloadable instances are downloaded. An instance already downloading or paused has
            // its download forced. Any other state is only shown.
            if (plugin.mPluginState.canDownload("manually download")) {
                PluginController.getInstance().downloadPlugin(plugin, "manually download");
            } else {
                if (plugin.mPluginState instanceof DownloadingState || plugin.mPluginState instanceof DownloadPausedState) {
                    PluginController.getInstance().forceDownload(plugin);
                } else {
                    view.showPlugin(plugin);
                }
            }

        }
    }

    /**
     * Counts only 2G, 3G and 4G as mobile; any other NetworkType value returns false, and then
     * shouldAutoPause is false as well.
     */
    private static boolean isMobileNetwork() {
        NetworkType nt = NetworkInfoUtils.getNetworkType(AppContext.appContext);
        return nt == NetworkType.MOBILE_2G || nt == NetworkType.MOBILE_3G || nt == NetworkType.MOBILE_4G;
    }

    @Override
    public boolean shouldAutoPause() {
        OnLineInstance plugin = getPlugin();
        return isMobileNetwork()
                && plugin != null
                && plugin.mPluginDownloadObject != null
                && !"manually pause download".equals(plugin.mPluginState.mStateReason);
    }
}
