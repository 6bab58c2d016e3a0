/*
 * Starts the transcode plugin. onHandleIntent replaces the intent's component with the plugin's
 * TransCodeActivity, adds FLAG_ACTIVITY_NEW_TASK, records the package and intent on the IPC bean,
 * and passes the bean to IPCPlugNative.
 */
package org.velreren.android.plugin.plugins.transcode;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

/**
 * 转码插件action
 */
public class TranscodePluginAction extends PluginAction {



    @Override
    protected void onInit() {
    }

    @Override
    public void onHandleIntent(Context context, Intent intent, IPCBean bean) {
        intent.setComponent(new ComponentName("com.velreren.module.plugin.ppq",
                "com.velreren.module.plugin.ppq.TransCodeActivity"));
        // Android requires the new-task flag to start an activity from a Context that is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bean.pakName = "com.velreren.module.plugin.ppq";
        bean.intent = intent;
        IPCPlugNative.getInstance().startPlugin(context, bean);
    }
    
    @Override
    protected String getPluginPackage() {
        return "com.velreren.module.plugin.ppq";
    }
}
