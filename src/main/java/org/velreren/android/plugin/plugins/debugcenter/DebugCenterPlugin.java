/*
 * Opens the debug center's main activity. The intent is retargeted at that activity with
 * FLAG_ACTIVITY_NEW_TASK and stored in the bean together with the package name. The bean is then
 * passed to IPCPlugNative to start, and getPluginPackage and dispatch are inherited from the base
 * class.
 */
package org.velreren.android.plugin.plugins.debugcenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class DebugCenterPlugin extends PluginAction {

    @Override
    protected void onInit() {
    }

    @Override
    public void onHandleIntent(Context context, Intent intent, IPCBean bean) {
        intent.setComponent(new ComponentName("com.velreren.debugcenter",
                "com.velreren.debugcenter.DebugCenterMainActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bean.pakName = "com.velreren.debugcenter";
        bean.intent = intent;
        IPCPlugNative.getInstance().startPlugin(context, bean);
    }
}
