/*
 * Reads and writes the last login way as one string in the passport preferences file, and reads it
 * back as an int when it holds a numeric login type.
 */
package org.velreren.android.video.ui.account.util;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUtils;

import org.velreren.basecore.utils.SharedPreferencesHelper;

/**
 * The way of the last login, kept with the passport's preferences: a login type number (4 QQ, 29
 * WeChat ...) or the name of the page used ("LoginBySMSUI").
 */
public class AccountSpUtils {

    public static String getLastLoginWay() {
        return SharedPreferencesHelper.getString(PassportSdk.getContext(), PassportUtils.KEY_LAST_LOGIN_WAY, "",
                PassportSdk.PREFS);
    }

    public static void setLastLoginWay(String way) {
        SharedPreferencesHelper.putString(PassportSdk.getContext(), PassportUtils.KEY_LAST_LOGIN_WAY, way,
                PassportSdk.PREFS);
    }

    /** The last login's type, 0 when it was no third-party login. */
    public static int getLastLoginType() {
        try {
            // An empty value or a page name such as LoginBySMSUI does not parse and gives 0, while
            // 29 gives 29.
            return Integer.parseInt(getLastLoginWay());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
