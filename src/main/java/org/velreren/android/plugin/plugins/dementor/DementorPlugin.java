/*
 * Plugin action for the dementor package plus two static helpers. onHandleIntent aims the intent
 * at a stub component in that package and starts it through IPCPlugNative. sendPlayerEvent reports
 * whether PluginController considers the displayed instance installed, and queryFingerPrintInfo
 * asks PluginStarter to start the plugin with its dialog hidden.
 */
package org.velreren.android.plugin.plugins.dementor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.controller.PluginController;
import org.velreren.android.plugin.controller.PluginStarter;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.context.AppContext;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class DementorPlugin extends PluginAction {

    /**
     * Shared by the component, the bean's package, getPluginPackage and both helpers, so changing
     * it moves all of them together.
     */
    private static final String PACKAGE_DEMENTOR = "domain.qiyi.dementor";

    @Override
    protected void onInit() {
    }

    @Override
    public void onHandleIntent(Context context, Intent intent, IPCBean bean) {
        intent.setComponent(new ComponentName(PACKAGE_DEMENTOR,
                "target_stub"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bean.pakName = PACKAGE_DEMENTOR;
        bean.intent = intent;
        IPCPlugNative.getInstance().startPlugin(context, bean);
    }

    @Override
    protected String getPluginPackage() {
        return PACKAGE_DEMENTOR;
    }

    public static boolean sendPlayerEvent() {
        OnLineInstance instance = PluginController.getInstance().getDisplayedInstance(PACKAGE_DEMENTOR);
        return PluginController.getInstance().isInstalledInstance(instance);
    }

    public static void queryFingerPrintInfo() {
        Intent intent = new Intent();
        intent.putExtra("plugin_id", PACKAGE_DEMENTOR);
        // The intent carries no component, only the plugin id and this flag, so PluginStarter
        // chooses what to start from the extras.
        intent.putExtra("plugin_dialog_hidden", true);
        PluginStarter.startPlugin(AppContext.appContext, intent);
    }
}
