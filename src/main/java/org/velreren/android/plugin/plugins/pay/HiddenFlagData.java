/*
 * Carries one boolean, the hidden flag, as plugin data with action id 24581. It reads the flag
 * from JSON under the key hidden_flag and writes it back the same way, alongside the base class
 * fields.
 */
package org.velreren.android.plugin.plugins.pay;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.basecore.utils.StringUtils;

public class HiddenFlagData extends PluginBaseData {

private static String HIDDEN_FLAG_KEY = "hidden_flag";
	
	/**
	 * Starts as true, but parseData overwrites it with false when the key is absent, since
	 * optBoolean returns false for a missing key.
	 */
	private boolean hidden = true;
	
	protected HiddenFlagData() {
		super(24581);
	}
	
	public HiddenFlagData(String json) {
		super(24581);
		parseData(json);
	}
	
	@Override
	public PluginBaseData parseData(String json){
		// Empty input and malformed JSON both return null; a successful parse returns this object.
		if(StringUtils.isEmpty(json)) {
			return null;
		}
		PluginBaseData hiddenData = this;
		try {
			JSONObject jObj = new JSONObject(json);
			super.parseData(jObj);
			hidden = jObj.optBoolean(HIDDEN_FLAG_KEY);
		} catch (JSONException e) {
			hiddenData = null;
			e.printStackTrace();
		}
		return hiddenData;
	}

	@Override
	public String toJson(){
		JSONObject jObj = new JSONObject();
		try {
			jObj.put(HIDDEN_FLAG_KEY, hidden);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.toJson(jObj);
	}
	
}
