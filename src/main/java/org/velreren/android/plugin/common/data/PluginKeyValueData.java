/*
 * Holds one string under the JSON key "key_string" beside the base fields, with the data type
 * chosen by the caller. The two-argument constructor parses immediately.
 */
package org.velreren.android.plugin.common.data;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.basecore.utils.StringUtils;

/**
 * 通用型字符串，适用于key-value型数据
 */
public class PluginKeyValueData extends PluginBaseData {
	
	private static String KEY = "key_string";
	private String value;
	
	public PluginKeyValueData(int dataType){
		super(dataType);
	}
	
	public PluginKeyValueData(int dataType, String jsonString) {
		super(dataType);
		// The parse result is ignored, so empty or malformed input leaves value null instead of
		// failing construction.
		parseData(jsonString);
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public PluginBaseData parseData(String jsonString) {
		JSONObject jo = null;
		if (StringUtils.isEmpty(jsonString)) {
            // Null here, and on malformed JSON below, signals failure; returning this signals
            // success.
            return null;
        }
		try {
			jo = new JSONObject(jsonString);
			super.parseData(jo);
			
			// A missing key keeps the previous value.
			if(jo.has(KEY)) value = jo.optString(KEY);
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return this;
	}

	@Override
	public String toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put(KEY, value);
        } catch (JSONException e) {
			e.printStackTrace();
		}
		return super.toJson(jo);
	}
}
