/*
 * Launches the voice module. The incoming intent is pointed at that module's entry service and
 * flagged for a new task. The target package and intent are recorded in the IPC bean, and the bean
 * is handed to IPCPlugNative to start.
 */
package org.velreren.android.plugin.plugins.baiduvoice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class BaiduVoicePlugin extends PluginAction {
	@Override
    public void onHandleIntent(Context context, Intent intent, IPCBean bean) {
        intent.setComponent(new ComponentName("com.velreren.module.voice",
                "org.velreren.android.commonphonepad.BDVoiceEntryService"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bean.pakName = "com.velreren.module.voice";
        bean.intent = intent;
        IPCPlugNative.getInstance().startPlugin(context, bean);
    }

    @Override
    protected String getPluginPackage() {
        return "com.velreren.module.voice";
    }

    @Override
    protected void onInit() {

    }
}
