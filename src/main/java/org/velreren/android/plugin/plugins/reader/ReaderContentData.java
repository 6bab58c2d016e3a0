/*
 * Wraps one text payload, stored under the JSON key mContent, as plugin data with action id 20481.
 * The reader action fills it through setContent and sends the toJson result as its reply.
 */
package org.velreren.android.plugin.plugins.reader;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;

public class ReaderContentData extends PluginBaseData {

	public ReaderContentData() {
		super(20481);
	}

	private String content;

	@Override
	public PluginBaseData parseData(String json) {
		// Empty input returns null. Malformed JSON is only logged and still returns this object
		// with its content unchanged.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject jObj = new JSONObject(json);
			content = jObj.optString("mContent");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public String toJson() {
		JSONObject jObj = new JSONObject();
		super.toJson(jObj);
		try {
			jObj.put("mContent", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj.toString();
	}

	public void setContent(String content) {
		this.content = content;
	}
}
