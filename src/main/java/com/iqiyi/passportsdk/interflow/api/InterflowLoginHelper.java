/*
 * Lets another app sign in as this app's user, and lets this app sign in with another app's token.
 * getAuthToken posts to the token endpoint with only the common params, so the authcookie they
 * carry picks the user. loginByToken hands a received token to LoginRequester.
 */
package com.iqiyi.passportsdk.interflow.api;

import com.iqiyi.passportsdk.api.callback.ApiCallback;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.http.PassportHttp;
import com.iqiyi.passportsdk.interflow.callback.InterflowCallback;
import com.iqiyi.passportsdk.request.LoginRequester;

import org.json.JSONObject;

/**
 * The passport side of signing in across apps: a one-time token for the signed-in user (to hand
 * to another app), and login with a token another app handed here.
 */
public class InterflowLoginHelper {

    public static void loginByToken(String token, LoginCallback callback) {
        LoginRequester.getInstance().loginByToken(token, callback);
    }

    public static void getAuthToken(final InterflowCallback callback) {
        PassportHttp.post("/passport/token/auth", new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                // Success needs both code A00000 and a data object. A missing token inside data
                // still counts and gives an empty string.
                if ("A00000".equals(result.optString("code")) && data != null) {
                    callback.onSuccess(data.optString("token"));
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFailed(Object error) {
                // A network error ends the same way as a server refusal, with no reason passed on.
                callback.onFail();
            }
        });
    }
}
