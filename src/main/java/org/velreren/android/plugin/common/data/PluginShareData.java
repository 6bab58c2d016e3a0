/*
 * Carries share content: a JSON string under "json", a data string under "shareData" and an int
 * "type", beside the base fields, with data type 8. parse updates this object in place and returns
 * it, or returns null for empty or malformed input.
 */
package org.velreren.android.plugin.common.data;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.basecore.utils.StringUtils;

public class PluginShareData extends PluginBaseData {

    /**
     * Null by default, so toJson leaves out "json" until a value is parsed, because org.json drops
     * keys whose value is null.
     */
    private String shareJson = null;
    private int type = 0;
    private String shareData = "";

    @Override
    public PluginBaseData parseData(String jsonString) {
        return parse(jsonString);
    }

    public PluginShareData() {
        super(8);
    }

    public PluginShareData parse(String jsonString) {
        PluginShareData data = null;
        if (StringUtils.isEmpty(jsonString)) {
            return data;
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            super.parseData(jsonObj);

            // Each key is read only when present, so missing keys keep their current values.
            if (jsonObj.has("json")) {
                shareJson = jsonObj.getString("json");
            }

            if (jsonObj.has("shareData")) {
                shareData = jsonObj.getString("shareData");
            }

            if (jsonObj.has("type")) {
                // A non-numeric "type" throws after json and shareData were already updated, and
                // null is returned.
                type = jsonObj.getInt("type");
            }

            data = this;
        } catch (JSONException e) {
            e.printStackTrace();
            data = null;
        }

        return data;
    }

    @Override
    public String toJson() {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("type", type);
            jsonData.put("json", shareJson);
            jsonData.put("shareData", shareData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toJson(jsonData);
    }

    /** 获取分享需要用到的json
     * @return 分享json
     */
    public String getShareJson() {
        return shareJson;
    }

    public int getType() {
        return type;
    }

    public String getShareData() {
        return shareData;
    }

}
