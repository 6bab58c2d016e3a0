package org.velreren.pluginlibrary.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the plugin framework's download status board: the host records each plugin
 * download's last status (a JSON string) under a target, for the framework's side to read.
 */
public final class DownloadStatusRecorder {

    private static final DownloadStatusRecorder INSTANCE = new DownloadStatusRecorder();
    private final Map<String, String> statuses = new ConcurrentHashMap<>();

    public static DownloadStatusRecorder getInstance() {
        return INSTANCE;
    }

    public String getStatusTarget() {
        return "plugin_download_status";
    }

    public void recordDownloadStatus(String target, String status) {
        if (target != null && status != null) {
            statuses.put(target, status);
        }
    }
}
