package org.velreren.pluginlibrary;

import android.content.Context;

import org.velreren.pluginlibrary.manager.PluginManager;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;

/**
 * Stand-in for the plugin framework's package queries: what PluginManager recorded at install.
 */
public final class PluginPackageQuery {

    private PluginPackageQuery() {
    }

    public static PluginLiteInfo getPluginInfo(Context context, String packageName) {
        return PluginManager.getInstalledInfo(context, packageName);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getPluginInfo(context, packageName) != null;
    }
}
