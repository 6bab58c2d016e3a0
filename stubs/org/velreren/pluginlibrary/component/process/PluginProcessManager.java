package org.velreren.pluginlibrary.component.process;

/**
 * Stand-in for the plugin framework's process manager: its ProcessMapper type, by which the host says in which
 * process each plugin runs.
 */
public final class PluginProcessManager {

    /** Maps a plugin to its process, and a process to its index. */
    public interface ProcessMapper {
        String getProcessName(String packageName);

        int getProcessIndex(String processName);
    }

    private PluginProcessManager() {
    }
}
