package com.iqiyi.passportsdk.thirdparty;

import android.app.Activity;

import com.iqiyi.passportsdk.api.callback.ApiCallback;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.http.PassportHttp;
import com.iqiyi.passportsdk.request.LoginRequester;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.HashMap;

import standin.sns.PlatformSignIn;

/**
 * Sign-in through another platform's account: the platform's SDK signs the user in there, then
 * the passport server logs in with its id and token (login types 4 QQ, 2 Weibo, 1 Baidu, 29
 * WeChat, 30 the carrier's one-tap login). A sign-in the platform refuses reaches onFailed.
 */
public class ThirdPartyLoginApi {

    public static final int QQ = 4;
    public static final int WEIBO = 2;
    public static final int BAIDU = 1;
    public static final int WEIXIN = 29;
    public static final int MOBILE = 30;

    /** Answers the WeChat user's profile for the code WeChat gave: a HashMap with icon, nickname. */
    public static void getWxUserInfo(String code, final ApiCallback callback) {
        PassportHttp.post("/passport/wx/userinfo", new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                if (!"A00000".equals(result.optString("code")) || data == null) {
                    callback.onFailed(result.optString("msg"));
                    return;
                }
                HashMap<String, String> info = new HashMap<>();
                info.put("icon", data.optString("icon"));
                info.put("nickname", data.optString("nickname"));
                callback.onSuccess(info);
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailed(error);
            }
        }, "code", code);
    }

    public static void loginByWeixinCode(String code, LoginCallback callback) {
        LoginRequester.getInstance().loginBySns(WEIXIN, code, code, callback);
    }

    public static void loginByQQ(Activity activity, final LoginCallback callback) {
        Tencent.createInstance(ThirdPartyLogin.QQ_APP_ID, activity).login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = (JSONObject) response;
                LoginRequester.getInstance().loginBySns(QQ, json.optString("openid"), json.optString("access_token"), callback);
            }

            @Override
            public void onError(UiError error) {
                callback.onFailed(String.valueOf(error.errorCode), error.errorMessage);
            }

            @Override
            public void onCancel() {
                callback.onFailed(null, null);
            }
        });
    }

    public static void loginByWeibo(Activity activity, final LoginCallback callback) {
        new SsoHandler(activity).authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken token) {
                LoginRequester.getInstance().loginBySns(WEIBO, token.getUid(), token.getToken(), callback);
            }

            @Override
            public void cancel() {
                callback.onFailed(null, null);
            }

            @Override
            public void onFailure(WbConnectErrorMessage errorMessage) {
                callback.onFailed(null, errorMessage.getErrorMessage());
            }
        });
    }

    public static void loginByBaidu(Activity activity, LoginCallback callback) {
        PlatformSignIn.baidu(activity, signedIn(BAIDU, callback));
    }

    public static void loginByMobile(Activity activity, LoginCallback callback) {
        PlatformSignIn.carrier(activity, signedIn(MOBILE, callback));
    }

    private static PlatformSignIn.Listener signedIn(final int type, final LoginCallback callback) {
        return new PlatformSignIn.Listener() {
            @Override
            public void onSignedIn(String openId, String token) {
                if (openId == null) {
                    callback.onFailed(null, null);
                } else {
                    LoginRequester.getInstance().loginBySns(type, openId, token, callback);
                }
            }
        };
    }
}
