/*
 * Wraps each passport call in PassportHttp.post with its form fields, and routes the JSON answer
 * to the caller's callback. Login calls go through loginCallback, which on code A00000 stores the
 * parsed response as the current logged-in user. Any other answer goes through resultCallback,
 * which maps the code to onSuccess or onFailed and fetches security info first when verification
 * is required. The verify and extra tokens must be set before requestVerify and setPrimaryDevice,
 * because they ride along on those requests. The instance is shared, so those tokens are shared by
 * every caller.
 */
package com.iqiyi.passportsdk.request;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUtils;
import com.iqiyi.passportsdk.api.callback.ApiCallback;
import com.iqiyi.passportsdk.bean.SecureInfoResult;
import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.http.PassportHttp;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.mdevice.MDeviceManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.response.parser.LoginResponseParser;
import com.iqiyi.passportsdk.response.parser.SecureInfoParser;

import org.json.JSONObject;

/**
 * The passport's login calls: verification codes, login by SMS code, by token and by a
 * third-party account, binding a phone, the primary device, logout. A successful login makes the
 * response's user the current one. Code P00223 means the account must be verified first: its
 * security info is fetched and kept in LoginManager before the refusal is reported.
 */
public class LoginRequester {

    private static final LoginRequester INSTANCE = new LoginRequester();

    private VerifyCenterInitResult verifyResult;
    /**
     * Sent with requestVerify and setPrimaryDevice and kept until replaced, so a later request
     * reuses the last value set.
     */
    private String verifyToken;
    private String extraToken;

    public static LoginRequester getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        UserInfo.LoginResponse response = PassportSdk.getCurrentUser().getLoginResponse();
        // Gives null while signed out, so callers need not check the login state; the response is
        // fetched first either way.
        return PassportSdk.isLogin() ? response.getUserId() : null;
    }

    public void saveVerifyResult(VerifyCenterInitResult result) {
        verifyResult = result;
    }

    public void setVerifyToken(String token) {
        verifyToken = token;
    }

    public void setExtraToken(String token) {
        extraToken = token;
    }

    /** Sends a verification code of type (1 register, 4 login ...) to the phone. */
    public void requestSmsCode(int type, String phone, String areaCode, SmsCallback callback) {
        // A null token is passed on as the request's token field.
        requestSmsCode(type, phone, areaCode, null, callback);
    }

    /** The same, with the token of a verification the user passed. */
    public void requestSmsCode(int type, String phone, String areaCode, String token, final SmsCallback callback) {
        PassportHttp.post("/passport/sms/send", new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                // A00000 means sent, P00174 the limit and P00223 verification needed; any other
                // code reaches onFailed with the server's msg, and a transport failure reaches
                // onNetworkError.
                if ("A00000".equals(code)) {
                    callback.onSuccess();
                } else if ("P00174".equals(code)) {
                    callback.onSmsOverLimit();
                } else if ("P00223".equals(code)) {
                    callback.onNeedVerify();
                } else {
                    callback.onFailed(code, result.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onNetworkError();
            }
        }, "type", String.valueOf(type), "phone", phone, "area_code", areaCode, "token", token);
    }

    /** Logs in with the code sent to the phone; a phone without an account gets one. */
    public void loginBySms(String phone, String areaCode, String smsCode, LoginCallback callback) {
        // The answer goes through loginCallback, so on success the parsed response becomes the
        // current user before callback.onSuccess runs.
        PassportHttp.post("/passport/sms/login", loginCallback(callback),
                "phone", phone, "area_code", areaCode, "code", smsCode);
    }

    public void loginByToken(String token, LoginCallback callback) {
        // The multi-account choice uses this: the token from the check logs in directly through
        // loginCallback.
        PassportHttp.post("/passport/token/login", loginCallback(callback), "token", token);
    }

    /** Logs in with a third-party account: type 4 QQ, 2 Weibo, 1 Baidu, 29 WeChat. */
    public void loginBySns(int type, String openId, String accessToken, LoginCallback callback) {
        PassportHttp.post("/passport/sns/login", loginCallback(callback),
                "type", String.valueOf(type), "openid", openId, "access_token", accessToken);
    }

    /** Binds the phone to the account (action says what for). */
    public void requestVerify(String uid, String phone, String areaCode, String authcookie, String action,
                              LoginCallback callback) {
        // Uses resultCallback only: success is reported but no current user is set, and a P00223
        // answer first stores the security info.
        PassportHttp.post("/passport/phone/bind", resultCallback(callback), "uid", uid, "phone", phone,
                "area_code", areaCode, "authcookie", authcookie, "action", action,
                "verify_token", verifyToken, "extra_token", extraToken);
    }

    /** Makes this device the account's primary one. */
    public void setPrimaryDevice(final LoginCallback callback) {
        PassportHttp.post("/passport/device/primary", new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                // The device status is stored whenever the answer has data, before the code check,
                // so a refusal that carries data still updates it.
                if (data != null) {
                    MDeviceManager.getInstance().setMainDeviceStatus(data.optString("status"));
                }
                // A fresh resultCallback maps the code the same way as the other calls.
                resultCallback(callback).onSuccess(result);
            }

            @Override
            public void onFailed(Object error) {
                callback.onNetworkError();
            }
        }, "verify_token", verifyToken, "extra_token", extraToken);
    }

    /**
     * Signs out here at once, and at the server. The signed-out user keeps the account's name and
     * number, without its cookie, for the re-login pages.
     */
    public void logout() {
        // Read before the current user is replaced, so the server request still carries the cookie
        // that is dropped locally.
        String authcookie = PassportUtils.getAuthCookie();
        UserInfo user = new UserInfo();
        user.setLoginResponse(PassportSdk.getCurrentUser().getLoginResponse());
        if (user.getLoginResponse() != null) {
            user.getLoginResponse().authcookie = null;
        }
        // The user is replaced at once, before the server answers, and both outcomes of the
        // request below are ignored.
        PassportSdk.setCurrentUser(user);
        PassportHttp.post("/passport/logout", new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onFailed(Object error) {
            }
        }, "authcookie", authcookie);
    }

    private ApiCallback<JSONObject> loginCallback(final LoginCallback callback) {
        return new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // A null parse result, or any code other than A00000, falls through to
                // resultCallback, which reports the failure or the P00223 verification.
                UserInfo.LoginResponse response = new LoginResponseParser(0).parseLoginResponse(result);
                if (response != null && "A00000".equals(response.code)) {
                    UserInfo user = new UserInfo();
                    user.setUserStatus(UserInfo.UserStatus.LOGIN);
                    user.setLoginResponse(response);
                    // Stored before callback.onSuccess, so the callback already finds the new user
                    // current.
                    PassportSdk.setCurrentUser(user);
                    callback.onSuccess();
                } else {
                    resultCallback(callback).onSuccess(result);
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onNetworkError();
            }
        };
    }

    private ApiCallback<JSONObject> resultCallback(final LoginCallback callback) {
        return new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject result) {
                final String code = result.optString("code");
                if ("A00000".equals(code)) {
                    callback.onSuccess();
                } else if ("P00223".equals(code)) {
                    // Before reporting the refusal, fetches the account's security info.
                    // LoginManager receives it only when its own code is A00000, and null
                    // otherwise.
                    PassportHttp.post("/passport/secure/info", new ApiCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject info) {
                            SecureInfoResult secureInfo = new SecureInfoParser().parseSecureInfo(info);
                            LoginManager.getInstance().setSecureInfo("A00000".equals(secureInfo.code) ? secureInfo : null);
                            // Both outcomes report the original code and msg, so the caller sees
                            // P00223 only after the security info request finishes.
                            callback.onFailed(code, result.optString("msg"));
                        }

                        @Override
                        public void onFailed(Object error) {
                            callback.onFailed(code, result.optString("msg"));
                        }
                    });
                } else {
                    callback.onFailed(code, result.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onNetworkError();
            }
        };
    }
}
