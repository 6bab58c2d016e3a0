/*
 * Receives each stage of a plugin download as a PluginDownloadObject: start, progress, completion,
 * error or abort.
 */
package org.velreren.android.plugin.download;

/**
 * usage:<br/>
 * Callback interface which interactive with download framework.
 */
public interface PluginDownloadListener {

    void onStart(PluginDownloadObject pluginDownloadObj);

    void onDownloading(PluginDownloadObject pluginDownloadObj);

    void onComplete(PluginDownloadObject pluginDownloadObj);

    void onError(PluginDownloadObject pluginDownloadObj);

    void onAbort(PluginDownloadObject pluginDownloadObj);
}
