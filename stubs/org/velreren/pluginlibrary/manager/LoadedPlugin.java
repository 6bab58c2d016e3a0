package org.velreren.pluginlibrary.manager;

/**
 * Stand-in for the plugin framework's record of a plugin loaded into a process. Plugins run in
 * the host's own class loader here.
 */
public class LoadedPlugin {

    final String packageName;
    final String processName;

    LoadedPlugin(String packageName, String processName) {
        this.packageName = packageName;
        this.processName = processName;
    }

    public Object getLoadedApk() {
        return packageName;
    }

    public ClassLoader getPluginClassLoader() {
        return LoadedPlugin.class.getClassLoader();
    }
}
