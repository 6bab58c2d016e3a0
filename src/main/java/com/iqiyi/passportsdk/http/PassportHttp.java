/*
 * Sends every passport call the same way. post builds an uncached POST to HOST plus the path, adds
 * the common params from UrlUtils and then the caller's key/value pairs, and hands the parsed
 * JSONObject or the NetworkError to the ApiCallback. The JSON converter turns the body into a
 * JSONObject, and the call counts as successful only when that conversion produced an object.
 */
package com.iqiyi.passportsdk.http;

import com.iqiyi.passportsdk.api.callback.ApiCallback;

import org.json.JSONObject;
import org.velreren.net.Request;
import org.velreren.net.callback.Listener;
import org.velreren.net.convert.ResponseConverter;
import org.velreren.net.error.NetworkError;
import org.velreren.net.toolbox.JsonResponseUtils;

import java.util.Map;

/**
 * Calls to the passport server (passport.example, reached as the host setting says): a POST of
 * the params with the common params, answered by a JSON object {code, msg, data} on the main
 * thread. A failed connection or a body that is no JSON object reaches onFailed with the
 * NetworkError.
 */
public class PassportHttp {

    public static final String HOST = "https://passport.example";

    /**
     * Shared by all requests; isSuccessData accepts any converted object and rejects only null.
     */
    private static final ResponseConverter JSON = new ResponseConverter() {
        @Override
        public Object convert(byte[] data, String charset) {
            return JsonResponseUtils.toJSONObject(data, charset);
        }

        @Override
        public boolean isSuccessData(Object data) {
            return data != null;
        }
    };

    /** params: key, value, key, value ... */
    public static void post(String path, final ApiCallback<JSONObject> callback, String... params) {
        Request.RequestBuilder<JSONObject> builder = new Request.RequestBuilder<JSONObject>()
                .url(HOST + path).method(Request.HttpMethod.POST).parser(JSON).noCache();
        // Common params go in first, so agenttype, device_id and, when signed in, authcookie come
        // before the caller's pairs.
        for (Map.Entry<String, String> param : UrlUtils.commonParams().entrySet()) {
            builder.addParam(param.getKey(), param.getValue());
        }
        // Pairs are read two at a time, and an odd last key has no value and is dropped. For
        // example, ("a", "1", "b") sends only a=1.
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.addParam(params[i], params[i + 1]);
        }
        builder.build(JSONObject.class).sendRequest(new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The whole reply reaches the callback; reading code and data is left to each
                // caller.
                callback.onSuccess(response);
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                callback.onFailed(error);
            }
        });
    }
}
