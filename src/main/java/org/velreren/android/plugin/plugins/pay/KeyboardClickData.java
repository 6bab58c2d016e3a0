/*
 * Holds a click payload string and a keyboard-open flag as plugin data with action id 24582. The
 * string constructor parses them from JSON, and toJson writes them back under click_data and
 * keyboard_status together with the base fields.
 */
package org.velreren.android.plugin.plugins.pay;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.basecore.utils.StringUtils;

public class KeyboardClickData extends PluginBaseData {

	private static String CLICK_DATA_KEY = "click_data";
    private static String KEYBOARD_STATUS_KEY = "keyboard_status";
    
	private String clickData;
	private boolean keyboardOpen;
	
	protected KeyboardClickData() {
		super(24582);
	}
	
	/**
	 * The constructor is protected, so only this package or subclasses can build one from JSON;
	 * PayPluginAction does so for keyboard events.
	 */
	protected KeyboardClickData(String json) {
		super(24582);
		parseData(json);
	}
	
	public boolean isKeyboardOpen() {
		return keyboardOpen;
	}

	
	@Override
	public PluginBaseData parseData(String json){
		if(StringUtils.isEmpty(json)) {
			return null;
		}
		// Returned on success; empty input or malformed JSON returns null instead.
		PluginBaseData clickData = this;
		try {
			JSONObject jObj = new JSONObject(json);
			super.parseData(jObj);
			// Each field is overwritten only when its key is present, so a missing key keeps the
			// previous value, which is null or false on a fresh object.
			if(jObj.has(CLICK_DATA_KEY)){
				this.clickData = jObj.optString(CLICK_DATA_KEY);
			}
            if (jObj.has(KEYBOARD_STATUS_KEY)) {
            	this.keyboardOpen = jObj.optBoolean(KEYBOARD_STATUS_KEY);
            }
		} catch (JSONException e) {
			clickData = null;
			e.printStackTrace();
		}
		return clickData;
	}

	@Override
	public String toJson(){
		JSONObject jObj = new JSONObject();
		try {
			// When clickData is null, org.json's put removes the key, so click_data is simply
			// absent from the output.
			jObj.put(CLICK_DATA_KEY, clickData);
			jObj.put(KEYBOARD_STATUS_KEY, keyboardOpen);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.toJson(jObj);
	}
	
}
