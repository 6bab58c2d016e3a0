/*
 * Adapts a raw ApiCallback to a Void one. A raw success is read as a JSON object whose "code"
 * picks success or failure, and a raw failure is passed on unchanged. With a null wrapped
 * callback, nothing happens.
 */
package com.iqiyi.passportsdk.response;

import com.iqiyi.passportsdk.api.callback.ApiCallback;

import org.json.JSONObject;

public class JsonResultCallback implements ApiCallback {

    private ApiCallback<Void> callback;

    @Override
    public void onSuccess(Object obj) {
        // obj must be a JSONObject, or this cast throws ClassCastException.
        handleResponse((JSONObject) obj);
    }

    public JsonResultCallback(ApiCallback<Void> callback) {
        this.callback = callback;
    }

    public void handleResponse(JSONObject object) {

        String code = object.optString("code");
        String msg = object.optString("msg");

        if ("A00000".equals(code)) {
            if (callback != null) {
                callback.onSuccess(null);
            }
        } else if ("P00181".equals(code)) {
            if (callback != null) {
                callback.onFailed("P00181#" + msg);
            }
        } else {
            if (callback != null) {
                callback.onFailed(msg);
            }
        }

    }

    @Override
    public void onFailed(Object o) {
        if (callback != null) {
            callback.onFailed(o);
        }
    }
}
