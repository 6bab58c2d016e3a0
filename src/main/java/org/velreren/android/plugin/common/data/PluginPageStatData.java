/*
 * Base for page statistics types. It adds page, block and seat names under "rpage", "block" and
 * "rseat" to the base fields, with the data type chosen by a subclass through the protected
 * constructor. Both JSON directions go through the JSONObject overloads, so the three fields are
 * handled before the work that PluginBaseData does.
 */
package org.velreren.android.plugin.common.data;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.basecore.utils.StringUtils;

public class PluginPageStatData extends PluginBaseData {

    private String pageName = "";
    private String blockName = "";
    private String seatName = "";

    protected PluginPageStatData(int dataType) {
        super(dataType);
    }

    @Override
    public PluginBaseData parseData(String jsonString) {
        return parse(jsonString);
    }

    public PluginPageStatData parse(String jsonString) {
        PluginPageStatData data = null;

        // Null for empty or malformed input; this when parsed.
        if (StringUtils.isEmpty(jsonString)) {
            return data;
        }

        try {
            JSONObject jo = new JSONObject(jsonString);
            // Calls the override below through normal dispatch, so a subclass overriding
            // parseData(JSONObject) also takes effect here.
            parseData(jo);
            data = this;
        } catch (JSONException e) {
            e.printStackTrace();
            data = null;
        }

        return data;
    }

    @Override
    protected void parseData(JSONObject jsonObj) {
        if (jsonObj.has("rpage")) {
            pageName = jsonObj.optString("rpage", "");
        }

        if (jsonObj.has("block")) {
            blockName = jsonObj.optString("block", "");
        }

        if (jsonObj.has("rseat")) {
            seatName = jsonObj.optString("rseat", "");
        }

        // This type's own fields are read first, then the base fields from the same object.
        super.parseData(jsonObj);
    }

    @Override
    public String toJson() {
        JSONObject jsonData = new JSONObject();
        return toJson(jsonData);
    }

    @Override
    protected String toJson(JSONObject json) {

        try {
            // The fields start as "" and optString never yields null, so all three keys are always
            // written, empty when unset.
            json.put("rpage", pageName);
            json.put("block", blockName);
            json.put("rseat", seatName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.toJson(json);
    }

    public String getPageName() {
        return pageName;
    }

    public String getBlockName() {
        return blockName;
    }

    public String getSeatName() {
        return seatName;
    }
}
