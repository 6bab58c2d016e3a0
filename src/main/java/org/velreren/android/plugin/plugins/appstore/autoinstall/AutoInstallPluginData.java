/*
 * Round-trips three page fields through JSON on top of PluginBaseData's common fields. parseData
 * fills this same instance and returns it, toJson writes the fields back under the same keys, and
 * the getters expose them.
 */
package org.velreren.android.plugin.plugins.appstore.autoinstall;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;

/**
 * The app store's request to open a page (action 16386): an active page with a title, or the
 * forum page.
 */
public class AutoInstallPluginData extends PluginBaseData {

    private boolean active;
    private String url;
    private String title;

    public AutoInstallPluginData() {
        super(16386);
    }

    /**
     * This object filled from json, or null for empty or malformed JSON.
     */
    @Override
    public PluginBaseData parseData(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            // The base fields are parsed from the same JSON object before this class's own keys.
            super.parseData(jsonObj);
            // Missing keys do not fail: optBoolean gives false and optString an empty string, so a
            // bare {} parses to an inactive page with an empty url and title.
            active = jsonObj.optBoolean("isActive");
            url = jsonObj.optString("url");
            title = jsonObj.optString("title");
            return this;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toJson() {
        // A null url or title removes its key in org.json rather than writing null, so unset
        // fields are left out; the object is then handed to super.toJson, whose result is
        // returned.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("isActive", active);
            jsonObj.put("url", url);
            jsonObj.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toJson(jsonObj);
    }

    public boolean isActive() {
        return active;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
