/*
 * Answers every query by asking the passport module through CommunicationManager with a
 * PassportExBean action code. The login state is checked first, so a logged-out user gets empty
 * strings instead of stale data.
 */
package com.velreren.papaqi.login;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.icommunication.CommunicationManager;

/**
 * The signed-in user as the passport module on the bus gives it: login state (100), uid (103)
 * and the login response's name, icon and auth cookie (101). Logged out: no id, name or icon.
 */
public class LoginManager {

    private static Object ask(int action) {
        return CommunicationManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(action));
    }

    private static UserInfo.LoginResponse response() {
        // Yields null when the module answers with anything other than a UserInfo; the getters
        // below then return an empty string.
        Object info = ask(101);
        return info instanceof UserInfo ? ((UserInfo) info).getLoginResponse() : null;
    }

    public static boolean isLogin() {
        // Boolean.TRUE.equals is false for a null or non-boolean answer, so such a reply counts as
        // logged out.
        return Boolean.TRUE.equals(ask(100));
    }

    public static String getUserId() {
        // The answer is cast straight to String; a reply of another type throws
        // ClassCastException.
        return isLogin() ? (String) ask(103) : "";
    }

    public static String getUserName() {
        UserInfo.LoginResponse response = isLogin() ? response() : null;
        return response == null ? "" : response.nickname;
    }

    public static String getUserIcon() {
        UserInfo.LoginResponse response = isLogin() ? response() : null;
        return response == null ? "" : response.icon;
    }

    public static String getUserToken() {
        UserInfo.LoginResponse response = isLogin() ? response() : null;
        return response == null ? "" : response.authcookie;
    }
}
