/*
 * Plugin action for the "android.app.fw" package. onHandleIntent points the intent at a fixed
 * download service component, tags the bean with the package and starts it through IPCPlugNative.
 * bindPlugin stores the game and the app store IPC data, then binds through PluginLauncher with
 * the bean's intent.
 */
package org.velreren.android.plugin.plugins.gamedownload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import org.velreren.android.plugin.common.PluginAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCDataCenter;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.ipc.PluginIpcManager;
import org.velreren.android.plugin.plugins.appstore.AppStoreCenter;
import org.velreren.pluginlibrary.launcher.PluginLauncher;

public class GameDownloadAction extends PluginAction{
    @Override
    protected void onInit() {
    }

    @Override
    public void onHandleIntent(Context context, Intent in, IPCBean cb) {
        // Overwrites any component already on the intent, so whatever the caller set is ignored.
        in.setComponent(new ComponentName("android.app.fw","download.appstore.gamedownload.DownloadService"));
        cb.pakName = "android.app.fw";
        cb.intent = in;
        IPCPlugNative.getInstance().startPlugin(context,cb);
    }

    @Override
    protected String getPluginPackage() {
        return "android.app.fw";
    }

    @Override
    public void bindPlugin(Context context, ServiceConnection conn, IPCBean cb, String javaCallback) {
        // Unlike the app store bind, a null game here leaves the previously stored game in place.
        if(cb.game != null){
            AppStoreCenter.setGame(cb.game);
        }
        IPCDataCenter dc = PluginIpcManager.getInstance().getDataCenter();
        // The data center may be null, in which case the IPC data is skipped and the bind still
        // goes ahead.
        if (dc != null) {
            dc.setIpcData4Appstore(cb.ipcData4Appstore);
        }
        PluginLauncher.bindService(context, cb.intent, javaCallback);
    }
}
