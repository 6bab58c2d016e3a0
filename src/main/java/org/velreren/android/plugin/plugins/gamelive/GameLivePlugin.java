/*
 * Starts the live-games plugin by aiming the intent at its home activity, adding
 * FLAG_ACTIVITY_NEW_TASK and handing the bean, with package name and intent, to IPCPlugNative. No
 * login state, cookie or what value is put on the bean.
 */
package org.velreren.android.plugin.plugins.gamelive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class GameLivePlugin extends PluginAction {
    @Override
    protected void onInit() {
    }

    @Override
    public void onHandleIntent(Context context, Intent intent, IPCBean ipcBean) {
        intent.setComponent(new ComponentName("com.velreren.game.live.plugin", "com.velreren.game.live.plugin.livegames.GameHomeActivity"));
        // NEW_TASK lets the activity start even when the given context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ipcBean.pakName = "com.velreren.game.live.plugin";
        ipcBean.intent = intent;
        IPCPlugNative.getInstance().startPlugin(context, ipcBean);
    }
}
