/*
 * Starts and stops plugins' background services over the IPC bridge. launchPlugin checks the
 * package in an AsyncTask on the serial executor, so launches run one at a time in call order. If
 * the package is installed, it applies an on/off switch for one specific package and then calls
 * startPluginComponent. That method builds an intent for the service class mapped to the package
 * in PluginSettings.serviceMap and calls startService2. stopService builds the same kind of intent
 * on the caller's thread and sends a STOPSERVICE request.
 */
package org.velreren.android.plugin.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import org.velreren.android.plugin.config.PluginSettings;
import org.velreren.android.plugin.controller.PluginHelper;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.basecore.storage.prefs.PreferenceStore;
import org.velreren.pluginlibrary.PluginPackageQuery;
import org.velreren.pluginlibrary.utils.PluginLog;

/**
 * 插件的辅助类<br>
 * 实现插件的PluginIPC的启动
 */
public class PluginServiceLauncher {

    public static void launchPlugin(final Context context, final IPCBean obj) {
        // A missing bean or empty package name is dropped silently, before any background work
        // starts.
        if (obj == null || TextUtils.isEmpty(obj.pakName)) {
            return;
        }

        // SERIAL_EXECUTOR makes tasks from repeated calls run one after another rather than in
        // parallel.
        new AsyncTask<IPCBean, Void, Void>() {
            @Override
            protected Void doInBackground(IPCBean... objs) {
                try {
                    IPCBean temp = objs[0];
                    String pkg = temp.pakName;
                    // A package that is not installed is only logged; the task then ends with
                    // nothing started.
                    if (!PluginPackageQuery.isPackageInstalled(context, pkg)) {
                        //插件未安装，return
                        PluginLog.e("plugin_ManagerService", pkg + "未安装");
                    }else {
                        // For this one package a settings switch decides: any value but 1 stores
                        // false under BI_SWITCH and stops its service instead of starting it; a
                        // value of 1 stores true and goes on to the normal start.
                        if (pkg.equals("tv.pps.bi.biplugin")) {
                            int flag = PluginSettings.getBiSwitch(context.getApplicationContext());
                            if (flag != 1) {
                                PreferenceStore.getInstance(context).putBoolean("BI_SWITCH", false);
                                stopService(context, pkg);
                                return null;
                            }
                            PreferenceStore.getInstance(context).putBoolean("BI_SWITCH", true);
                            PluginLog.e("plugin_ManagerService", "====>>>>启动ServiceProxy service:flag:" + flag);
                        }
                        startPluginComponent(context, temp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, obj);
    }

    /**
     * Wraps a bare package name in a new IPCBean; the other bean fields keep their defaults.
     */
    public static void launchPluginByPackage(final Context context, String pkg) {
        IPCBean obj = new IPCBean();
        obj.pakName = pkg;
        launchPlugin(context, obj);
    }

    public static void stopService(Context context, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        //插件是否已安装
        if (context == null || !PluginHelper.isPluginInstalled(context, pkg)) {
            PluginLog.e("plugin_ManagerService", pkg + "未安装");
            return;
        }
        PluginLog.e("plugin_ManagerService", pkg + ",停止Service！");
        // 静默调用插件
        IPCBean obj = new IPCBean();
        obj.pakName = pkg;
        // The service class comes from PluginSettings.serviceMap, keyed by package name, so each
        // package stopped this way needs an entry there.
        ComponentName component = new ComponentName(pkg, PluginSettings.serviceMap.get(pkg));
        Intent intent = new Intent();
        intent.setComponent(component);
        obj.intent = intent;
        obj.what = IPCPlugNative.PluginAction.STOPSERVICE.ordinal();
        IPCPlugNative.getInstance().stopPlugin(context, obj);
    }

    /**
     * Checks its inputs again even though launchPlugin already did, then needs both an installed
     * package and non-null plugin info before it starts anything.
     */
    private static void startPluginComponent(Context context, IPCBean object) {
        if (context == null || object == null || TextUtils.isEmpty(object.pakName)) {
            PluginLog.e("plugin_ManagerService", object == null ? object : object.pakName + "未安装");
            return;
        }

        String packageName = object.pakName;
        // 插件是否已安装
        if (!PluginHelper.isPluginInstalled(context, packageName)) {
            PluginLog.e("plugin_ManagerService", packageName + "未安装");
            return;
        }
        if (PluginPackageQuery.getPluginInfo(context, packageName) == null) {
            PluginLog.e("plugin_ManagerService", packageName + " PluginLiteInfo or pluginInfo is null!");
        }else {
            PluginLog.e("plugin_ManagerService", packageName + ", 启动");
            // 静默调用插件
            ComponentName component = new ComponentName(packageName, PluginSettings.serviceMap.get(packageName));
            Intent intent = new Intent();
            intent.setComponent(component);
            // The START ordinal and the new intent overwrite whatever the caller's bean held; the
            // same bean object is reused and passed on.
            object.what = IPCPlugNative.PluginAction.START.ordinal();
            object.pakName = packageName;
            object.intent = intent;
            IPCPlugNative.getInstance().startService2(context, object);
        }
    }
}
