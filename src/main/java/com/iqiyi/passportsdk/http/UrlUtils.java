/*
 * Builds the common params fresh on each call, so authcookie is present only while a user is
 * signed in and follows login and logout at once. post sends them as body params, and addParams
 * appends them to an H5 URL's query.
 */
package com.iqiyi.passportsdk.http;

import android.net.Uri;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUtils;

import org.velreren.context.AppContext;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The passport's common request params (agent type, device id, and the authcookie once logged in),
 * added to requests and to the H5 pages the SDK opens.
 */
public class UrlUtils {

    public static Map<String, String> commonParams() {
        // A LinkedHashMap keeps the order agenttype, device_id, authcookie.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("agenttype", "21");
        params.put("device_id", AppContext.getDeviceId(PassportSdk.getContext()));
        String authcookie = PassportUtils.getAuthCookie();
        if (authcookie != null) {
            params.put("authcookie", authcookie);
        }
        return params;
    }

    public static String addParams(String url) {
        // A null url passes through as null.
        if (url == null) {
            return null;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : commonParams().entrySet()) {
            // appendQueryParameter encodes the value and adds to the existing query, so page?x=1
            // becomes page?x=1&agenttype=21&device_id=.... A name already in the url is added a
            // second time, not replaced.
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }
}
