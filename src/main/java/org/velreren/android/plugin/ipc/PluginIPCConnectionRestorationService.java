/*
 * Restores plugin IPC registrations on its worker thread when it receives the launch-host action.
 * It reads saved running-plugin records and registers each one with IpcServiceManager. Records
 * that carry a pid are registered only if a matching plugin process is still running, and then
 * their plugin service is bound again.
 */
package org.velreren.android.plugin.ipc;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.velreren.context.AppContext;
import org.velreren.pluginlibrary.utils.PluginLog;

/**
 * @Description 用于注册重启恢复后的插件的IPC连接
 * @Package org.velreren.android.plugin.ipc
 */
public class PluginIPCConnectionRestorationService extends IntentService {

    public PluginIPCConnectionRestorationService() {
        super(PluginIPCConnectionRestorationService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents that are null, have no action, or carry any other action are ignored.
        if (null != intent && null != intent.getAction()) {
            if (intent.getAction().equals("action_launch_host_process")) {
                List<PluginHistoryRecorder.RunningPluginRecord> records = PluginHistoryRecorder.getInstance().loadRecordList();
                if (null != records && records.size() > 0) {
                    for (int i = 0; i < records.size(); i++) {
                        PluginHistoryRecorder.RunningPluginRecord record = records.get(i);
                        // A pid of 0 or below means no process was recorded, so the record is
                        // registered without any liveness check or bind.
                        if (record.processId > 0) {
                            // Records whose process is gone are skipped entirely: they are neither
                            // registered nor bound.
                            if (isProcessAlive(record.processId)) {
                                IpcServiceManager.register(record);
                                IPCPlugNative.getInstance().bindPluginService(getApplicationContext(), record.serviceName);
                            }
                        } else {
                            IpcServiceManager.register(record);
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns true only when a running process has this pid and a name beginning with the plugin
     * process prefix. It returns false if the shared app context or the process list is
     * unavailable.
     */
    private boolean isProcessAlive(int pid) {
        Context context = AppContext.appContext;
        if (context != null) {
            PluginLog.log("IPCConnectionRestoration", "try to check existence of process with pid " + pid);
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null && activityManager.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
                    if (runningAppProcessInfo.processName != null && runningAppProcessInfo.processName.startsWith("com.velreren.video:plugin") &&
                            runningAppProcessInfo.pid == pid) {
                        PluginLog.log("IPCConnectionRestoration", "process with pid " + pid + " exist");
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
