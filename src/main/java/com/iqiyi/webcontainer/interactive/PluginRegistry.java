/*
 * Maps plugin identifiers to ContainerPlugin subclasses behind a lazily created singleton.
 * getInstance is synchronized, so concurrent first calls build only one instance. findPlugin
 * returns null for any identifier that is not in the map.
 */
package com.iqiyi.webcontainer.interactive;

import java.util.HashMap;

/**
 * PluginRegistry looks up registered QYWebContainer plugin classes.
 *
 */
public class PluginRegistry {
    private static PluginRegistry instance;
    private HashMap<String,Class<? extends ContainerPlugin>> plugins = null;

    public PluginRegistry() {
        plugins = new HashMap<> ();
    }

    public static synchronized PluginRegistry getInstance() {
        if(instance == null) {
            instance = new PluginRegistry();
        }
        return instance;
    }

    public Class<? extends ContainerPlugin> findPlugin(String pluginIdentifier) {
        return plugins.get(pluginIdentifier);
    }
}
