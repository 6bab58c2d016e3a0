/*
 * Carries a package name and a parameter string under "package_name" and "parameters" beside the
 * base fields, with the base data type fixed at 25.
 */
package org.velreren.android.plugin.common.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;

public class PluginPackageData extends PluginBaseData {
	
	private String packageName;
	private String parameters;
	
	public PluginPackageData(){
		super(25);
	}
	
	public PluginPackageData(String jsonString){
		super(25);
		parseData(jsonString);
	}
	
	@Override
	public PluginBaseData parseData(String jsonString) {
		JSONObject jo = null;
		try {
			jo = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On malformed JSON the fields keep their old values, yet this is still returned, so the
		// result does not reveal failure.
		if (null != jo) {
			super.parseData(jo);
			// optString gives "" for a missing key, so a parsed object never holds null here.
			packageName = jo.optString("package_name");
			parameters = jo.optString("parameters");
		}
		return this;
	}

	@Override
	public String toJson() {
		JSONObject jo = new JSONObject();
		try {
			// Empty fields are omitted, so an empty string and an absent key round-trip the same
			// way.
			if(!TextUtils.isEmpty(packageName)) jo.put("package_name", packageName);
			if(!TextUtils.isEmpty(parameters)) jo.put("parameters", parameters);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.toJson(jo);
	}
	
	/**
	 * 获取包名
	 * 
	 * @return 包名
	 */
	public String getPackageName() {
		return packageName;
	}
	
	/**
	 * 获取参数
	 * 
	 * @return 传递参数
	 */
	public String getParameters() {
		return parameters;
	}
}
