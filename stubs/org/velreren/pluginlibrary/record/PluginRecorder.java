package org.velreren.pluginlibrary.record;

import org.velreren.pluginlibrary.debug.PluginDebugRecorder;

/**
 * Stand-in for the plugin framework's jump recorder: each host-to-plugin jump is kept under the
 * current tag ("jump") of the debug recorder.
 */
public final class PluginRecorder {

    private static final PluginRecorder INSTANCE = new PluginRecorder();

    public static PluginRecorder getInstance() {
        return INSTANCE;
    }

    public String getCurrentTag() {
        return "jump";
    }

    public void record(String tag, String json) {
        PluginDebugRecorder.getInstance().record(tag, json);
    }
}
