/*
 * An asset-style plugin instance whose path, after JSON construction, is replaced with the sd-card
 * apk path from PluginConfig for its package.
 */
package org.velreren.video.module.plugincenter.exbean;

import org.json.JSONObject;
import org.velreren.android.plugin.config.PluginConfig;

public class SdcardPluginInstance extends AssetPluginInstance {

    public SdcardPluginInstance(CertainPlugin certainPlugin, JSONObject object) {
        super(certainPlugin, object);
        pluginPath = PluginConfig.getSdcardApkPath(packageName);
    }
}
