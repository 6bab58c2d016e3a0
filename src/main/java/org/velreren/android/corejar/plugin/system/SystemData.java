/*
 * Fixes action 50 at construction and parses or writes nothing beyond the base action id.
 */
package org.velreren.android.corejar.plugin.system;

import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;

/**
 * The system message a plugin's process sends the host when the plugin exits: action 50, which
 * PluginAction.dispatch answers with onInit, and whose onInit for a package without a registered
 * action (PluginInvoker.dispatchDeliver) is exitPlugin.
 */
public class SystemData extends PluginBaseData {

    public SystemData() {
        super(50);
    }

    @Override
    public PluginBaseData parseData(String data) {
        try {
            parseData(new JSONObject(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String toJson() {
        return toJson(new JSONObject());
    }
}
