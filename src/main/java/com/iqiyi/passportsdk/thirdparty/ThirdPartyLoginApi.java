/*
 * Runs each platform's sign-in, waits for its uid or open id and access token, and hands them with
 * the platform's login type to LoginRequester.loginBySns, which sets the current user on success.
 * QQ and Weibo leave their listener in a static holder before starting their sign-in activity.
 * Baidu and the carrier one-tap go through PlatformSignIn with a shared listener. The code WeChat
 * returns is sent as it is.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.passportsdk.api.callback.ApiCallback;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.http.PassportHttp;
import com.iqiyi.passportsdk.request.LoginRequester;
import com.velreren.papaqi.login.sdkLogin.QQLoginCallbackHolder;
import com.velreren.papaqi.login.sdkLogin.QQAuthActivity;
import com.velreren.papaqi.login.weibo.WbAuthActivity;
import com.velreren.papaqi.login.weibo.WeiboLoginCallback;

import org.json.JSONObject;

import java.util.HashMap;

import standin.sns.PlatformSignIn;

/**
 * Sign-in through another platform's account: the platform signs the user in there (QQ and Weibo
 * through the app's own sign-in steps), then the passport server logs in with its id and token
 * (login types 4 QQ, 2 Weibo, 1 Baidu, 29 WeChat, 30 the carrier's one-tap login). A sign-in the
 * platform refuses reaches onFailed, except Weibo's, whose step tells only of success.
 */
public class ThirdPartyLoginApi {

    /**
     * Login type values sent to the server as the type field.
     */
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
                // Fails with the server's msg when the code is not A00000 or data is missing; a
                // transport failure passes its error object on unchanged.
                if (!"A00000".equals(result.optString("code")) || data == null) {
                    callback.onFailed(result.optString("msg"));
                    return;
                }
                // Missing fields become empty strings through optString, so both keys are always
                // present on success.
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
        // The WeChat code fills both the open id and the access token fields.
        LoginRequester.getInstance().loginBySns(WEIXIN, code, code, callback);
    }

    /** The app's QQ sign-in step (QQAuthActivity) signs in to QQ; its uid and token log in here. */
    public static void loginByQQ(Activity activity, final LoginCallback callback) {
        // Set before the activity starts, so the holder already has it when the result comes; a
        // later call replaces this callback.
        QQLoginCallbackHolder.getInstance().loginCallback = new QQLoginCallbackHolder.LoginCallback() {
            @Override
            public void onResult(Bundle result) {
                if (result == null) {
                    // A null Bundle is reported as a failure with null code and null message.
                    callback.onFailed(null, null);
                } else {
                    LoginRequester.getInstance().loginBySns(QQ, result.getString("uid"), result.getString("access_token"), callback);
                }
            }
        };
        activity.startActivity(new Intent(activity, QQAuthActivity.class));
    }

    /** The app's Weibo sign-in step (WbAuthActivity) answers only an authorized token. */
    public static void loginByWeibo(Activity activity, final LoginCallback callback) {
        WbAuthActivity.setLoginCallback(new WeiboLoginCallback() {
            @Override
            public void onAuthSuccess(Bundle token) {
                // The token Bundle's uid and access_token go straight to the Weibo login.
                LoginRequester.getInstance().loginBySns(WEIBO, token.getString("uid"), token.getString("access_token"), callback);
            }
        });
        activity.startActivity(new Intent(activity, WbAuthActivity.class));
    }

    public static void loginByBaidu(Activity activity, LoginCallback callback) {
        PlatformSignIn.baidu(activity, signedIn(BAIDU, callback));
    }

    public static void loginByMobile(Activity activity, LoginCallback callback) {
        PlatformSignIn.carrier(activity, signedIn(MOBILE, callback));
    }

    /**
     * Baidu and the carrier share this listener. A null open id is a failed sign-in; any other
     * open id logs in with the captured type, so MOBILE sends type 30.
     */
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
