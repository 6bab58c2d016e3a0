/*
 * Handles the alarm broadcast that drives the periodic plugin-list refresh. On the matching action
 * it can fetch the plugin list and launch the hidden dialog plugin. It then re-arms the alarm for
 * another 4 hours, which keeps the cycle going.
 */
package org.velreren.android.plugin.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.controller.PluginController;
import org.velreren.android.plugin.controller.PluginHelper;
import org.velreren.android.plugin.plugins.hiddendialog.HiddenDialogPlugin;
import org.velreren.pluginlibrary.utils.PluginLog;

/**
 * 定时器广播接收类，按需请求更新插件列表，并继续定时监听
 */
public class PluginRetryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored and does not re-arm the alarm.
        if (intent != null
                && "action_get_and_install_plugin".equals(intent.getAction())) {
            retryInstall(context, intent);
        }
    }

    /**
     * 来自监听时请求更新插件列表，然后重新设置4小时的定时监听
     */
    private void retryInstall(Context context, Intent intent) {
        // Returning here ends the cycle: with all plugins disabled or no context, the alarm is not
        // set again.
        if (PluginHelper.isAllPluginDisabled() || context == null) {
            return;
        }
        // Only broadcasts carrying fromMonitor=true trigger a fetch; all others just re-arm the
        // alarm.
        boolean isByMonitor = intent.getBooleanExtra("fromMonitor", false);
        if (isByMonitor) {
            //列表需要更新，发送请求更新插件列表
            PluginLog.e("PluginRetryReceiver", "列表需要更新，发送请求更新插接件列表");
            PluginController.getInstance().fetchPluginList();
            HiddenDialogPlugin.launch(context);
        }
        PluginLog.e("PluginRetryReceiver", "service 运行中，继续监听4小时！");
        PluginHelper.startAlarmMonitor(context, 4);
    }
}
