/*
 * Plugin action for the dynamic card package with static helpers for checking and starting it.
 * onHandleIntent keeps any component the caller already set, otherwise targets a stub in the
 * package, then starts it through IPCPlugNative. sendPlayerEvent logs two PluginController checks
 * and returns whether the displayed instance is installed. queryFingerPrintInfo starts the plugin
 * with its dialog hidden only when a stored preference enables it.
 */
package org.velreren.android.plugin.plugins.dynamiccard;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.controller.PluginController;
import org.velreren.android.plugin.controller.PluginStarter;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.basecore.utils.SharedPreferencesHelper;
import org.velreren.context.AppContext;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

public class DynamicCardPlugin extends PluginAction {

    private static final String TAG = "DynamicCardPluginAction";
    private static final String PACKAGE_DYNAMIC_CARD = "org.velreren.dynamic.card";
    @Override
    protected void onInit() {
    }

    @Override
    public void onHandleIntent(Context context, Intent intent, IPCBean bean) {
        // A caller-chosen component is preserved here; only an intent without one is sent to the
        // stub.
        if(intent.getComponent() == null) {
            intent.setComponent(new ComponentName(PACKAGE_DYNAMIC_CARD,
                    "target_stub"));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bean.pakName = PACKAGE_DYNAMIC_CARD;
        bean.intent = intent;
        IPCPlugNative.getInstance().startPlugin(context, bean);
    }

    @Override
    protected String getPluginPackage() {
        return PACKAGE_DYNAMIC_CARD;
    }

    public static boolean sendPlayerEvent() {
        // requestClientStart runs twice, once for this log and once for the return value, so the
        // returned answer comes from a second PluginController query rather than the logged one.
        PluginLog.e(TAG, "isPluginAvailable : isPluginHasUpdateInstance :" + queryFingerPrintExtra());
        PluginLog.e(TAG, "isPluginAvailable : isPluginInstalled :" + requestClientStart());
        return requestClientStart();
    }

    private static boolean queryFingerPrintExtra() {
        OnLineInstance instance = PluginController.getInstance().getLatestInstance(PACKAGE_DYNAMIC_CARD);
        // True only when a latest instance exists and its state is anything other than
        // InstalledState; a null instance gives false.
        return instance != null && !(instance.mPluginState instanceof InstalledState);
    }

    private static boolean requestClientStart() {
        OnLineInstance instance = PluginController.getInstance().getDisplayedInstance(PACKAGE_DYNAMIC_CARD);
        if(instance != null){
            PluginLog.e(TAG, "isPluginAvailable : isPluginInstalled :" + instance.plugin_ver);
        }
        return PluginController.getInstance().isInstalledInstance(instance);
    }
    
    public static void queryFingerPrintInfo() {
        
        // Defaults to 0 when the key is unset, so the plugin is started only after something
        // stores exactly 1 under CARD_FROM_PLUGIN.
        int cardFrom=SharedPreferencesHelper.getInt(AppContext.appContext, "CARD_FROM_PLUGIN", 0);
        DebugLog.d(TAG, "startDynamicCardPlugin card_from_plugin:"+cardFrom);
        if (cardFrom == 1) {
            Intent intent = new Intent();
            intent.putExtra("plugin_id", PACKAGE_DYNAMIC_CARD);
            intent.putExtra("plugin_dialog_hidden", true);
            PluginStarter.startPlugin(AppContext.appContext, intent);
        }
    }
}
