/*
 * Wraps passport HTTP posts: each method posts its fields as alternating name and value arguments,
 * reads the JSON reply in an inner callback and answers the caller's callback; transport failures
 * pass straight through to onFailed.
 */
package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.api.callback.ApiCallback;
import com.iqiyi.passportsdk.http.PassportHttp;
import com.iqiyi.passportsdk.response.parser.VerifyCenterInitParser;

import org.json.JSONObject;

/**
 * The passport's account calls: whether a phone has an account, the verify center, and the
 * signed-in user's profile.
 */
public class PassportAccountApi {

    /** Answers a Boolean: whether the phone has an account; a refusal gives its message. */
    public static void checkPhoneRegistered(String areaCode, String phone, final ApiCallback callback) {
        PassportHttp.post("/passport/phone/registered", new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                // Success needs both the code "A00000" and a data object; anything else fails with
                // msg, which is "" when the reply has none.
                if ("A00000".equals(result.optString("code")) && data != null) {
                    // A missing "registered" field reads as false.
                    callback.onSuccess(data.optBoolean("registered"));
                } else {
                    callback.onFailed(result.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                // A transport failure's error object passes through unchanged.
                callback.onFailed(error);
            }
        }, "area_code", areaCode, "phone", phone);
    }

    /** Answers the VerifyCenterInitResult for verifying the phone. */
    public static void initVerifyCenter(String phone, String areaCode, final ApiCallback callback) {
        PassportHttp.post("/passport/verify/init", new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The parser gets every reply, whatever its code.
                callback.onSuccess(new VerifyCenterInitParser().parseVerifyCenterInit(result));
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailed(error);
            }
        }, "phone", phone, "area_code", areaCode);
    }

    /**
     * Saves the non-empty fields of the signed-in user's profile (birthday as a timestamp in ms).
     * Answers "success", "P00181#" and the message for a value the server refuses, or the code of
     * any other refusal (P00600: the nickname is taken); onFailed when the server can't be reached.
     */
    public static void updatePersonalInfo(String nickname, String selfIntro, String gender, String birthday,
                                          String province, String city, String realName, String work,
                                          String edu, String email, String icon, final ApiCallback callback) {
        PassportHttp.post("/passport/user/update", new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                // Every server reply goes to onSuccess, so callers must compare the string:
                // "P00181" with msg "bad name" gives "P00181#bad name", "P00600" gives "P00600",
                // "A00000" gives "success".
                callback.onSuccess("A00000".equals(code) ? "success"
                        : "P00181".equals(code) ? "P00181#" + result.optString("msg") : code);
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailed(error);
            }
        }, "nickname", nickname, "self_intro", selfIntro, "gender", gender, "birthday", birthday,
                "province", province, "city", city, "real_name", realName, "work", work, "edu", edu,
                "email", email, "icon", icon);
    }
}
