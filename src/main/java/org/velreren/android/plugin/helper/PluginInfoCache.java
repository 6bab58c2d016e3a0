/*
 * Keeps a process-wide map from plugin package name to a JSON string holding the plugin id and
 * gray version. The first info cached for a package wins, and later calls for the same package
 * change nothing.
 */
package org.velreren.android.plugin.helper;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;

/**
 * 插件信息本地缓存Map，以包名为key保存插件id与灰度版本
 */

public class PluginInfoCache {

    private static ConcurrentHashMap<String, String> pluginInfoCache = new ConcurrentHashMap<>();

    /**
     * 包名尚未缓存时保存插件信息
     */
    public static void cachePluginInfo(PluginLiteInfo liteInfo) {
        if (liteInfo != null) {
            String key = liteInfo.packageName;
            // A null info or an empty package name caches nothing.
            if (!TextUtils.isEmpty(key) && !pluginInfoCache.containsKey(key)) {
                String graver = liteInfo.pluginGrayVersion;
                String pid = liteInfo.id;
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("id", pid);
                    // JSONObject.put with a null value removes the key, so a null id or gray
                    // version is simply absent from the stored JSON.
                    jsonObj.put("plugin_gray_ver", graver);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                pluginInfoCache.put(liteInfo.packageName, jsonObj.toString());
            }
        }
    }
}
