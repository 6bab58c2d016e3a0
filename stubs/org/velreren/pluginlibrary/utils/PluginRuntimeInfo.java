package org.velreren.pluginlibrary.utils;

import org.velreren.pluginlibrary.manager.PluginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the plugin framework's view of the plugins running in this process.
 */
public final class PluginRuntimeInfo {

    private PluginRuntimeInfo() {
    }

    /**
     * The first loaded plugin's package, or "" when none is loaded.
     */
    public static String getPackageName() {
        List<String> plugins = getPluginList();
        return plugins.isEmpty() ? "" : plugins.get(0);
    }

    public static List<String> getPluginList() {
        return new ArrayList<>(PluginManager.getLoadedPackages().keySet());
    }
}
