/*
 * Starts one plugin package by pointing the caller's intent at a named component inside it and
 * passing the filled IPCBean to IPCPlugNative.
 */
package org.velreren.android.plugin.plugins.videoparty;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class VideoPartyPluginAction extends PluginAction {
    public VideoPartyPluginAction() {

    }

    @Override
    public void onHandleIntent(final Context context, final Intent intent, final IPCBean obj) {
        // Only the package and intent are set on the bean here; no action code or login flag, so
        // those fields keep whatever the caller put there.
        ComponentName component = new ComponentName("com.iqiyi.videoparty", "com.iqiyi.videoparty.biz.MovieHallService");
        intent.setComponent(component);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        obj.pakName = "com.iqiyi.videoparty";
        obj.intent = intent;
        IPCPlugNative.getInstance().startPlugin(context, obj);
    }

    @Override
    protected void onInit() {
    }

    @Override
    protected String getPluginPackage() {
        return "com.iqiyi.videoparty";
    }

}
