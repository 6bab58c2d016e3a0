package org.velreren.pluginlibrary.debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the plugin framework's runtime report: what PluginDebugRecorder kept, by section.
 */
public final class PluginRuntimeInfo {

    private static final PluginRuntimeInfo INSTANCE = new PluginRuntimeInfo();

    public static PluginRuntimeInfo getInstance() {
        return INSTANCE;
    }

    private List<String> copy(String key) {
        List<String> logs = PluginDebugRecorder.getInstance().logs(key);
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    public List<String> getPluginListLogs() {
        return copy(PluginDebugRecorder.getInstance().getPluginListTag());
    }

    public List<String> getRequestUrlLogs() {
        return copy(PluginDebugRecorder.getInstance().getPluginListTag() + "_request");
    }

    public List<String> getDownloadLogs() {
        return copy("download");
    }

    public List<String> getInstallLogs() {
        return copy(PluginDebugRecorder.getInstance().getInstallRecordKey());
    }

    public List<String> getStartupLogs() {
        return copy("startup");
    }

    public List<String> getJumpLogs() {
        return copy("jump");
    }
}
