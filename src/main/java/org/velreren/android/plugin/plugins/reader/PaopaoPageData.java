/*
 * Carries a page id and a raw JSON string as plugin data with action id 20485. Both are filled
 * from the JSON keys pageid and ppjson and written back under the same keys with the base fields.
 */
package org.velreren.android.plugin.plugins.reader;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;

public class PaopaoPageData extends PluginBaseData {

    public PaopaoPageData() {
        super(20485);
    }

    public PaopaoPageData(String json) {
        super(20485);
        parseData(json);
    }
    
    private int pageId;
    private String ppJson;
    
    public int getPageId() {
        return pageId;
    }

    public String getPpJson() {
        return ppJson;
    }

    @Override
    public PluginBaseData parseData(String json) {
        // Malformed JSON is only logged and leaves the fields untouched; this object is returned
        // in both the valid and the malformed case.
        JSONObject jObj = null;
        try {
            jObj = new JSONObject(json);
        } catch (JSONException e) {
        	e.printStackTrace();
        }
        if(jObj != null) {
            super.parseData(jObj);
            pageId = jObj.optInt("pageid");
            // optString yields an empty string, not null, for a missing key, so after a successful
            // parse ppJson is non-null.
            ppJson = jObj.optString("ppjson");
        }
        return this;
    }

    @Override
    public String toJson() {
        JSONObject jObj = new JSONObject();
        try {
            // Skipped while ppJson is still null, which keeps the ppjson key out of the output.
            if(ppJson != null) {
                jObj.put("ppjson", ppJson);
            }
            jObj.put("pageid", pageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toJson(jObj);
    }

}
