/*
 * Starts the lightning plugin by aiming the intent at its entrance service, adding
 * FLAG_ACTIVITY_NEW_TASK, and passing the bean with package name and intent to IPCPlugNative.
 */
package org.velreren.android.plugin.plugins.lightning;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class LightningPlugin extends PluginAction {
    @Override
    protected void onInit() {

    }

    @Override
    public void onHandleIntent(Context context, Intent intent, IPCBean ipcBean) {
        intent.setComponent(new ComponentName("com.velreren.lightning", "com.velreren.lightning.plugin.EntranceService"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The same package string also appears in getPluginPackage, so renaming it means changing
        // both places.
        ipcBean.pakName = "com.velreren.lightning";
        ipcBean.intent = intent;
        IPCPlugNative.getInstance().startPlugin(context, ipcBean);
    }

    @Override
    protected String getPluginPackage() {
        return "com.velreren.lightning";
    }

}
