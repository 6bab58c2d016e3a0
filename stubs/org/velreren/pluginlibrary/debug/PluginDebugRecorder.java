package org.velreren.pluginlibrary.debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the plugin framework's debug recorder: keeps, per key, the lines recorded under it
 * ("install", "startup", "download", "jump", and the plugin list's request and response), which
 * PluginRuntimeInfo hands to the debug center.
 */
public final class PluginDebugRecorder {

    private static final PluginDebugRecorder INSTANCE = new PluginDebugRecorder();
    private final Map<String, List<String>> logs = new ConcurrentHashMap<>();

    public static PluginDebugRecorder getInstance() {
        return INSTANCE;
    }

    public String getInstallRecordKey() {
        return "install";
    }

    public String getPluginListTag() {
        return "plugin_list";
    }

    public void record(String key, String line) {
        logs(key).add(line);
    }

    public void saveRequest(String tag, String request) {
        record(tag + "_request", request);
    }

    public void saveResponse(String tag, String response) {
        record(tag, response);
    }

    synchronized List<String> logs(String key) {
        List<String> lines = logs.get(key);
        if (lines == null) {
            lines = Collections.synchronizedList(new ArrayList<String>());
            logs.put(key, lines);
        }
        return lines;
    }
}
