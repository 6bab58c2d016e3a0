/*
 * Wraps a single "msg" string with the base plugin fields for action id 16389. AppStoreDeliverer
 * passes it to the pending result callbacks.
 */
package org.velreren.android.plugin.plugins.appstore;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.basecore.utils.StringUtils;

public class AppStoreMessage extends PluginBaseData {

    public AppStoreMessage() {
	super(16389);
    }

    private String msg;

    @Override
    public PluginBaseData parseData(String json) {
	if (StringUtils.isEmpty(json)) {
	    return null;
	}

	AppStoreMessage data = this;
	try {
	    JSONObject jsonObj = new JSONObject(json);
	    super.parseData(jsonObj);
	    // A missing key leaves msg unchanged, which is null on a new instance.
	    if(jsonObj.has("msg")){
	        data.msg = jsonObj.getString("msg");
	    }
	    
	} catch (JSONException e) {
	    e.printStackTrace();
	    data = null;
	}

	return data;
    }

    @Override
    public String toJson() {

	JSONObject jsonObj = new JSONObject();
	try {
	    jsonObj.put("msg", msg);
	} catch (JSONException e) {
	    e.printStackTrace();
	}

	return super.toJson(jsonObj);
    }

    /**
     * @return msg
     */
    public String getMsg() {
        return msg;
    }
}
