/*
 * Builds a JSON view of a download object for callbacks. It holds the object's own JSON fields,
 * plus a progress fraction and the plugin's total size when they are available, and chained mark
 * calls can add a callback marker.
 */
package org.velreren.android.plugin.download;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * Builds the JSON description of a plugin download.
 */
public class PluginDownloadJson {
    private JSONObject json;

    /**
     * Sets the callback key; if both mark methods are called, the one that ran last wins.
     */
    public PluginDownloadJson markCallbackError(){
        putString("callback", "error");
        return this;
    }

    public PluginDownloadJson markCallbackComplete(){
        putString("callback", "complete");
        return this;
    }

    public String toJsonString(){
        return json.toString();
    }

    public PluginDownloadJson(PluginDownloadObject downloadObj) {
        if (downloadObj != null) {
            try {
                // If parsing fails the fields are dropped and an empty object is used, so json is
                // never null after construction.
                json = new JSONObject(downloadObj.toJsonStr());
            } catch (JSONException e) {
                ExceptionLogger.log(e);
                json = new JSONObject();
            }
            long downloadedBytes = downloadObj.downloadedBytes;
            long totalSizeBytes = downloadObj.totalSizeBytes;
            // Skipped when the total is 0, so percent is absent rather than infinite or NaN; for
            // example 512 of 2048 bytes gives 0.25.
            if (totalSizeBytes != 0) {
                putFloat("percent", downloadedBytes * 1.0f / totalSizeBytes);
            }

            if (downloadObj.customObj instanceof OnLineInstance) {
                OnLineInstance insatnce = (OnLineInstance) downloadObj.customObj;
                putFloat("onlineInstanceSize", insatnce.pluginTotalSize);
            }
        } else {
            json = new JSONObject();
        }
    }

    private void putString(String key, String val){
        try {
            json.put(key, val);
        } catch (JSONException e) {
            ExceptionLogger.log(e);
        }
    }

    private void putFloat(String key, float val){
        try {
            json.put(key, val);
        } catch (JSONException e) {
            ExceptionLogger.log(e);
        }
    }
}
