/*
 * Two routes lead to the same app store activity. launchAppStore fills an IPCBean (package,
 * intent, START action, fresh app store data) and hands it to IPCPlugNative. The other launchers
 * build an intent with storeIntent and pass it straight to PluginLauncher with a caller-chosen
 * process name. Both routes look up the activity class in PluginSettings.activityMap by PACKAGE,
 * so that map must hold the key before any call.
 */
package org.velreren.android.plugin.plugins.appstore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.corejar.model.Game;
import org.velreren.android.plugin.config.PluginSettings;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCDataCenter;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.pluginlibrary.launcher.PluginLauncher;

/**
 * Starts the app store plugin ("tv.pps.appstore"): from the host through IPCPlugNative, and, in
 * the plugin's process, its transfer activity with the request as the "action" extra (1 last
 * completed app, 2 exit dialog, 3 client event) or the bean's own intent.
 */
public class AppStoreLauncher {

    static final String PACKAGE = "tv.pps.appstore";

    public static IPCDataCenter.IPCData4Appstore getAppStoreData() {
        return new IPCDataCenter.IPCData4Appstore();
    }

    public static void launchAppStore(Context context, Intent intent, IPCBean bean) {
        // A null bean is replaced by an empty one, so callers may pass only an intent; the
        // caller's intent itself is changed in place (component and flag).
        if (bean == null) {
            bean = new IPCBean();
        }
        intent.setComponent(new ComponentName(PACKAGE, PluginSettings.activityMap.get(PACKAGE)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bean.pakName = PACKAGE;
        bean.intent = intent;
        // what carries the START action as its ordinal, so the receiving side must decode it with
        // the same PluginAction order.
        bean.what = IPCPlugNative.PluginAction.START.ordinal();
        bean.ipcData4Appstore = getAppStoreData();
        IPCPlugNative.getInstance().startPlugin(context, bean);
    }

    public static void loadLastCompleteApp(Context context, String processName) {
        PluginLauncher.launch(context, storeIntent(1), processName);
    }

    public static void showExitDialogApp(Context context, Game game, String processName) {
        PluginLauncher.launch(context, storeIntent(2).putExtra("game", game), processName);
    }

    public static void sendVideoClientEvent(Context context, String serverId, Game game, int pageId, String processName) {
        PluginLauncher.launch(context, storeIntent(3).putExtra("serverid", serverId).putExtra("game", game)
                .putExtra("pageId", pageId), processName);
    }

    /**
     * Launches the bean's intent as it is: unlike the other launchers, no component, flag or
     * action extra is added, so the caller must have set them; a null bean throws
     * NullPointerException.
     */
    public static void sendBeanToAppStore(Context context, IPCBean bean, String processName) {
        PluginLauncher.launch(context, bean.intent, processName);
    }

    /**
     * Shared by the numbered requests: e.g. storeIntent(2) targets the transfer activity with
     * FLAG_ACTIVITY_NEW_TASK and the extra action=2, and showExitDialogApp then adds the game.
     */
    private static Intent storeIntent(int action) {
        return new Intent().setComponent(new ComponentName(PACKAGE, PluginSettings.activityMap.get(PACKAGE)))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("action", action);
    }
}
