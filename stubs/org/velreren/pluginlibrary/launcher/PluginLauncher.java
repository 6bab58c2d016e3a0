package org.velreren.pluginlibrary.launcher;

import android.content.Context;
import android.content.Intent;

import org.velreren.pluginlibrary.manager.PluginManager;

/**
 * Stand-in for the plugin framework's launcher: starts a plugin's component intent in the named
 * process (PluginManager.launch). Binding a plugin's service starts it the same way.
 */
public final class PluginLauncher {

    private PluginLauncher() {
    }

    public static boolean launch(Context context, Intent intent, String processName) {
        return PluginManager.launch(context, intent, processName);
    }

    public static boolean bindService(Context context, Intent intent, String processName) {
        return PluginManager.launch(context, intent, processName);
    }
}
