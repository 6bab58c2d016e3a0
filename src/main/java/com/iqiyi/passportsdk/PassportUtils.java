/*
 * Reads the signed-in user's fields through one gate, response(), which yields the LoginResponse
 * only while PassportSdk.isLogin holds. Each getter therefore gives null after logout, even though
 * a logged-out user may still carry the last response.
 */
package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.basecore.utils.SharedPreferencesHelper;

/**
 * The signed-in user's values (null when nobody is signed in), and the way of the last login.
 */
public class PassportUtils {

    /** Key of the last login's way: a login type number, or the name of the page used. */
    public static final String KEY_LAST_LOGIN_WAY = "last_login_way";

    private static UserInfo.LoginResponse response() {
        // A LOGOUT user's kept response is never read here, because isLogin is checked first.
        return PassportSdk.isLogin() ? PassportSdk.getCurrentUser().getLoginResponse() : null;
    }

    public static String getAuthCookie() {
        UserInfo.LoginResponse response = response();
        return response == null ? null : response.authcookie;
    }

    public static String getEmail() {
        UserInfo.LoginResponse response = response();
        return response == null ? null : response.email;
    }

    public static String getNickname() {
        UserInfo.LoginResponse response = response();
        return response == null ? null : response.nickname;
    }

    public static String getAvatarUrl() {
        UserInfo.LoginResponse response = response();
        return response == null ? null : response.icon;
    }

    /** Keeps the type of the login that just succeeded (4 QQ, 29 WeChat ...). */
    public static void saveLoginType(int loginType) {
        // Stored as text in the PREFS file, so 29 is written as "29".
        SharedPreferencesHelper.putString(PassportSdk.getContext(), KEY_LAST_LOGIN_WAY, String.valueOf(loginType),
                PassportSdk.PREFS);
    }
}
