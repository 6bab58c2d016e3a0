/*
 * The action id given at construction is only the default: parsing can replace it, and serializing
 * always writes the current value.
 */
package org.velreren.android.corejar.plugin.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message between the host and a plugin: JSON whose "actionId" names what it is. Subclasses
 * read and write their own keys; parseData(JSONObject) and toJson(JSONObject) handle the id.
 */
public abstract class PluginBaseData {

    protected int actionId;

    public PluginBaseData(int actionId) {
        this.actionId = actionId;
    }

    public int getActionId() {
        return actionId;
    }

    public abstract PluginBaseData parseData(String data);

    public abstract String toJson();

    /**
     * Reads the action id, when there is one.
     */
    protected void parseData(JSONObject json) {
        if (json != null && json.has("actionId")) {
            // A present but non-numeric value keeps the old id. For example, with actionId 50 and
            // "actionId":"x", optInt returns the fallback 50.
            actionId = json.optInt("actionId", actionId);
        }
    }

    /**
     * Writes the action id into json, in place, and returns its text.
     */
    protected String toJson(JSONObject json) {
        try {
            json.put("actionId", actionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
