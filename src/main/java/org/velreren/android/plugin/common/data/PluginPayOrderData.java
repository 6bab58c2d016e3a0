/*
 * Carries a pay order id and a pay type beside the base fields, with data type 51.
 */
package org.velreren.android.plugin.common.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;

public class PluginPayOrderData extends PluginBaseData {
	
	private String orderId;// 订单号
	private String payType;// 支付类型
	
	public PluginPayOrderData(){
		super(51);
	}

	@Override
	public PluginBaseData parseData(String jsonString) {
		PluginPayOrderData data = null;
		// Only empty input returns null; any other input returns this, even when parsing fails.
		if (TextUtils.isEmpty(jsonString)) {
            return data;
        }

		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			super.parseData(jsonObj);
			
			// getString throws when a key is missing. Without "orderId" neither field changes;
			// without "payType" only orderId is updated.
			orderId = jsonObj.getString("orderId");
			payType = jsonObj.getString("payType");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return this;
	}

	@Override
	public String toJson() {
		JSONObject jsonData = new JSONObject();
		// The returned string is discarded. The result is the JSONObject's own toString after the
		// order fields are added.
		super.toJson(jsonData);
		try {
			jsonData.put("orderId", orderId);
			jsonData.put("payType", payType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonData.toString();
	}
	
	/**
	 * 获取支付中用到的orderId
	 */
	public String getOrderId() {
		return orderId;
	}
	
	/**
	 * 获取支付方式
	 */
	public String getPayType() {
		return payType;
	}

}
