package org.velreren.pluginlibrary.utils;

import org.json.JSONObject;
import org.velreren.pluginlibrary.manager.PluginManager;

/**
 * Stand-in for the plugin framework's runtime report: the loaded plugins and their processes.
 */
public final class PluginRuntimeUtils {

    private PluginRuntimeUtils() {
    }

    public static JSONObject getRuntimeInfo() {
        return new JSONObject(PluginManager.getLoadedPackages());
    }
}
