/*
 * Carries an int flag, a string value and an int read/write marker, parsed from and written to
 * JSON alongside the base fields that PluginBaseData handles. parse never returns null: empty or
 * malformed input yields a fresh blank PluginFlagData instead of this object.
 */
package org.velreren.android.plugin.common.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;

public class PluginFlagData extends PluginBaseData {
    private int flag;
    private String value;
    private int writeOrRead;

    @Override
    public PluginBaseData parseData(String jsonString) {
        // Delegates, so callers of the base method get the same fallback behaviour as parse.
        return parse(jsonString);
    }

    public PluginFlagData() {
        // Fixes the base data type at 22.
        super(22);
    }

    public PluginFlagData parse(String jsonString) {
        JSONObject jsonObj = null;
        PluginFlagData data = null;
        // Empty input returns a new blank instance and leaves this object unchanged.
        if (TextUtils.isEmpty(jsonString)) {
            data = new PluginFlagData();
            return data;
        }

        try {
            jsonObj = new JSONObject(jsonString);
            super.parseData(jsonObj);

            // Each key is copied only if present; a non-numeric flag or writeOrRead throws and
            // lands in the catch.
            if (jsonObj.has("flag")) {
                flag = jsonObj.getInt("flag");
            }
            if (jsonObj.has("value")) {
                value = jsonObj.getString("value");
            }
            if (jsonObj.has("writeOrRead")) {
                writeOrRead = jsonObj.getInt("writeOrRead");
            }
            data = this;

        } catch (JSONException e) {
            e.printStackTrace();
            // A partial parse may already have updated this object, but the caller receives a new
            // blank one.
            data = new PluginFlagData();
        }

        return data;
    }

    @Override
    public String toJson() {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("flag", flag);
            jsonData.put("value", value);
            jsonData.put("writeOrRead", writeOrRead);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.toJson(jsonData);
    }

    public int getFlag() {
        return flag;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getWriteOrRead() {
        return writeOrRead;
    }

}
