/*
 * Posts the current cookie to the authcookie2 endpoint and reports through an AuthCookieCallback.
 * It passes on the new cookie on code A00000 with data, and otherwise the server's message or the
 * network error as text. The instance holds no state, so getInstance just shares one.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.api.callback.ApiCallback;
import com.iqiyi.passportsdk.callback.AuthCookieCallback;
import com.iqiyi.passportsdk.http.PassportHttp;

import org.json.JSONObject;

/**
 * Asks the passport server for a second auth cookie of the signed-in user, for a web page that
 * logs in with it.
 */
public class AuthCookieManager {

    private static final AuthCookieManager INSTANCE = new AuthCookieManager();

    public static AuthCookieManager getInstance() {
        return INSTANCE;
    }

    public void requestAuthcookie2(String authcookie, final AuthCookieCallback callback) {
        PassportHttp.post("/passport/authcookie2", new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                // Both code A00000 and a data object are needed. On a refusal, a missing msg gives
                // an empty string.
                if ("A00000".equals(result.optString("code")) && data != null) {
                    callback.onSuccess(data.optString("authcookie"));
                } else {
                    callback.onFailed(result.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                // String.valueOf turns the NetworkError into text, so the callback always gets a
                // string, "null" for a null error.
                callback.onFailed(String.valueOf(error));
            }
        }, "authcookie", authcookie);
    }
}
