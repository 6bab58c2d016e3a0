/*
 * Carries a page URL and title under "path_url" and "page_title" beside the base fields, with data
 * type 24. The string constructor parses at once.
 */
package org.velreren.android.plugin.common.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;

public class PluginPageData extends PluginBaseData {
	private String pathUrl = null;
	private String pageTitle = null;
	
	public PluginPageData() {
		super(24);
	}
	
	public PluginPageData(String jsonString) {
		super(24);
		parseData(jsonString);
	}

	@Override
	public PluginBaseData parseData(String jsonString) {
		JSONObject jo = null;
		try {
			jo = new JSONObject(jsonString);
		} catch (JSONException e) {
			// Stays null after a parse failure, so the block below is skipped and the previous
			// values remain; this is still returned.
			jo = null;
			e.printStackTrace();
		}
		
		if(null != jo){
			super.parseData(jo);
			// Missing keys become "", so after a successful parse neither field is null.
			pathUrl = jo.optString("path_url", "");
			pageTitle = jo.optString("page_title", "");
		}
		return this;
	}

	@Override
	public String toJson() {
		JSONObject jo = new JSONObject();
		try {
			// Empty values are not written, so a page with no title serializes without
			// "page_title".
			if(!TextUtils.isEmpty(pathUrl))
				jo.put("path_url", pathUrl);
			if(!TextUtils.isEmpty(pageTitle))
				jo.put("page_title", pageTitle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return super.toJson(jo);
	}

	/**
	 * 获取url
	 */
	public String getPathUrl() {
		return pathUrl;
	}

	/**
	 *  获取page按页标题
	 */
	public String getPageTitle() {
		return pageTitle;
	}
}
