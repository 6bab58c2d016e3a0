/*
 * Exposes an IPluginBootHelper binder whose methods each forward to the IPCPlugNative singleton,
 * passing the application context. The methods hold no state of their own, so each call is an
 * independent delegation. The service returns START_NOT_STICKY, so a started instance that the
 * system kills is not recreated with a null intent.
 */
package org.velreren.android.plugin.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.velreren.pluginlibrary.utils.PluginLog;

public class PluginBootHelpService extends Service {
    @Override
    public IBinder onBind(Intent paramIntent) {
        // A new stub instance is created for each onBind call, and all of them delegate to the
        // same IPCPlugNative singleton.
        return new IPluginBootHelper.Stub() {
            @Override
            public void notifyIpc(IPCBean data) {
                // data must be non-null here, since the log reads data.pakName before delegating;
                // the same holds in the next two methods.
                PluginLog.log("PluginBootHelpService", "start service, plugin name: " + data.pakName);
                IPCPlugNative.getInstance().startService2(PluginBootHelpService.this.getApplicationContext(), data);
            }

            @Override
            public void dispatchToPlugin(String pluginPkg, IPCBean data) {
                PluginLog.log("PluginBootHelpService", "startAndBindService, serviceName: " + pluginPkg + ", plugin name : " + data.pakName);
                IPCPlugNative.getInstance().startAndBindPlugin(PluginBootHelpService.this.getApplicationContext(), pluginPkg, data);
            }

            @Override
            public void stopPluginService(IPCBean data) {
                PluginLog.log("PluginBootHelpService", "startPlugin, plugin name: " + data.pakName);
                // This method delegates to startPlugin.
                IPCPlugNative.getInstance().startPlugin(PluginBootHelpService.this.getApplicationContext(), data);
            }

            @Override
            public void notifyPluginReady() {
                IPCPlugNative.getInstance().notifyUserStatus(PluginBootHelpService.this.getApplicationContext());
            }

            @Override
            public void onHostStopped() {
                // This method delegates to notifyUserStatusDetailed.
                IPCPlugNative.getInstance().notifyUserStatusDetailed(PluginBootHelpService.this.getApplicationContext());
            }

            @Override
            public void syncDataCenter() {
                // This method delegates to notifyLogout.
                IPCPlugNative.getInstance().notifyLogout(PluginBootHelpService.this.getApplicationContext());
            }

            @Override
            public void handlePluginLogin(IPCBean data) {
                // This method delegates to notifyDownloadStatus.
                IPCPlugNative.getInstance().notifyDownloadStatus(PluginBootHelpService.this.getApplicationContext(), data);
            }

            @Override
            public void refreshPluginState(IPCBean data) {
                // This method delegates to stopPlugin.
                IPCPlugNative.getInstance().stopPlugin(PluginBootHelpService.this.getApplicationContext(), data);
            }
        };
    }

    @Override
    public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2) {
        super.onStartCommand(paramIntent, paramInt1, paramInt2);
        // Returned after the base call, so the system does not restart the service by itself after
        // killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        PluginLog.log("PluginBootHelpService", "PluginBootHelpService onDestroy");
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onUnbind(Intent paramIntent) {
        return super.onUnbind(paramIntent);
    }
}
