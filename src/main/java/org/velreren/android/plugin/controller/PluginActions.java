/*
 * Hooks that the plugin start path calls at set points: one reports the plugin's current state to
 * the delivery helper on each start attempt, and the other prepares packages listed as
 * single-instance. Both always return false.
 */
package org.velreren.android.plugin.controller;

import android.content.Context;

import org.velreren.android.plugin.config.PluginSettings;
import org.velreren.android.plugin.delivery.PluginDeliveryHelper;
import org.velreren.android.plugin.helper.PluginEnvironment;
import org.velreren.android.plugin.helper.PluginPingbackSender;

/**
 * 管理插件控制逻辑。
 * 
 * 一般是在启动插件过程中，某个时机，我们可能要做些这样那样的事情。
 * 
 * 
 */
public class PluginActions {

    /** 插件ars统计 */
    static boolean reportPluginArs(Context context, String pluginid) {
        PluginDeliveryHelper.sendPluginStatus(pluginid, PluginController.getInstance().getPluginState(pluginid), "plugin_ars", "");
        return false;
    }

    static boolean preparePlugin(Context context, String plugin) {
        boolean isHandled = false;
        // Only packages in singleInstancePackages get the core download and the pingback. Any
        // other id passes through with nothing done.
        if (PluginSettings.singleInstancePackages.contains(plugin)) {
            PluginEnvironment.downloadBigcore(context, true);
            PluginPingbackSender.sendPingback(context, plugin);
        }
        return isHandled;
    }

}
