/*
 * Handles the traffic plugin. onHandleIntent starts it through IPCPlugNative. The static helpers
 * either query PluginController for the plugin's displayed and latest instances or start it
 * through PluginStarter by plugin id.
 */
package org.velreren.android.plugin.plugins.traffic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.controller.PluginController;
import org.velreren.android.plugin.controller.PluginStarter;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.context.AppContext;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

public class TrafficPluginAction extends PluginAction {

    @Override
    protected void onInit() {
    }

    @Override
    public void onHandleIntent(Context context, Intent intent, IPCBean bean) {
        // Any component the caller set is replaced; the plugin is chosen by the package
        // "com.velreren.traffic".
        intent.setComponent(new ComponentName("com.velreren.traffic",
                "target_stub"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bean.pakName = "com.velreren.traffic";
        bean.intent = intent;
        IPCPlugNative.getInstance().startPlugin(context, bean);
    }
    
    @Override
    protected String getPluginPackage() {
        return "com.velreren.traffic";
    }
    
    public static boolean isTrafficPluginAvailable() {
        // Both checks are logged, but only the installed check decides the result, so a pending
        // update does not make the plugin unavailable. isTrafficPluginInstalled runs twice here
        // and logs its version line each time.
        PluginLog.e("QiyiTrafficPluginAction", "isTrafficPluginAvailable : isTrafficPluginHasUpdateInstance :" + hasUpdateInstance());
        PluginLog.e("QiyiTrafficPluginAction", "isTrafficPluginAvailable : isTrafficPluginInstalled :" + isTrafficPluginInstalled());
        return isTrafficPluginInstalled();
    }
    
    private static boolean hasUpdateInstance() {
        OnLineInstance latestInstance = PluginController.getInstance().getLatestInstance("com.velreren.traffic");
        // True only when a latest instance exists and its state is not InstalledState.
        return null != latestInstance && !(latestInstance.mPluginState instanceof InstalledState);
    }
    
    private static boolean isTrafficPluginInstalled() {
        OnLineInstance displayedInstance = 
                PluginController.getInstance().getDisplayedInstance("com.velreren.traffic");
        // The version is logged only when an instance is found. The result, even for a null
        // instance, is left to isInstalledInstance.
        if (null != displayedInstance) {
            PluginLog.e("QiyiTrafficPluginAction", 
                    "isTrafficPluginAvailable : isTrafficPluginInstalled :" + displayedInstance.plugin_ver);
        }
        return PluginController.getInstance().isInstalledInstance(displayedInstance);
    }
    
    /**
     * traffic插件拉起接口，不显示dialog拉起插件
     */
    public static void launchTrafficPlugin() {
        Intent intent = new Intent();
        // No component is set, so the target is named only by the plugin_id extra. The start uses
        // the application context rather than a caller's context.
        intent.putExtra("plugin_id", "com.velreren.traffic");
        intent.putExtra("plugin_dialog_hidden", true);

        PluginStarter.startPlugin(AppContext.appContext, intent);
    }
}
