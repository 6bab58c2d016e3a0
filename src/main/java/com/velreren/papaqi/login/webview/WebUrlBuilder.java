/*
 * Builds a query string of device, network, version and location values and merges it into a URL,
 * keeping any fragment last.
 */
package com.velreren.papaqi.login.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.velreren.basecore.utils.DeviceUtils;
import org.velreren.basecore.utils.NetworkInfoUtils;
import org.velreren.basecore.utils.SharedPreferencesHelper;

public class WebUrlBuilder {

	/**
	 * Append common device and network parameters, keeping any #fragment at the end.
	 * 
	 * @return corrected url
	 */
	public static String appendCommonParams(Context context, String url) {
		String udid = org.velreren.context.AppContext.getDeviceId(context);
		// A non-empty device id is passed through LocalCrypto.encrypt; an empty one is appended as
		// it is.
		if (!TextUtils.isEmpty(udid)) {
			udid = org.velreren.basecore.a.LocalCrypto.encrypt(udid);
		}
		String network = NetworkInfoUtils.getNetType(context);
		String ov = DeviceUtils.getVersionName();
		StringBuffer requestUrl = new StringBuffer();
		// The location falls back to "0.000000,0.000000" when nothing is stored under
		// PHONE_TICKETS_GPS_INFO.
		requestUrl.append("deviceId=")
				.append(udid)
				.append("&qyid=")
				.append(org.velreren.context.AppContext.getQiyiId(context))
				.append("&network=")
				.append(network)
				.append("&ov=")
				.append(ov)
				.append("&location=")
				.append(SharedPreferencesHelper.getString(context,
						"PHONE_TICKETS_GPS_INFO", "0.000000,0.000000"));
		// src and platform are added only when the URL lacks them, so a caller's own values win.
		if (Uri.parse(url).getQueryParameter("src") == null) {
			requestUrl.append("&src=").append("android");
		}
		if (Uri.parse(url).getQueryParameter("platform") == null) {
			requestUrl.append("&platform=").append("GPhone");
		}

		String paramsString = requestUrl.toString();
		String sharpString = "";
		int sharpIndex = url.indexOf("#");
		if (sharpIndex > -1) {
			sharpString = url.substring(sharpIndex);
			url = url.substring(0, sharpIndex);
			paramsString = paramsString + sharpString;
		}

		// An existing query gets an & unless it already ends in ? or &; a URL with no query gets ?
		// instead.
		if (url.contains("?")) {
			if (!(url.endsWith("?") || url.endsWith("&")))
				url = url + "&";
			url = url + paramsString;
		} else {
			url = url + "?" + paramsString;
		}
		return url;
	}
}
