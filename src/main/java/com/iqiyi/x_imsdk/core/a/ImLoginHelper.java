/*
 * Static wrappers that pass the app account's sign-in and sign-out to the HCLogin singleton of the
 * underlying IM SDK.
 */
package com.iqiyi.x_imsdk.core.a;

import com.iqiyi.hcim.core.im.HCLogin;
import com.iqiyi.hcim.entity.ImLoginInfo;

/**
 * The IM SDK's entry for the app's account: login() logs in when the user does, logout() logs out.
 */
public final class ImLoginHelper {

    private ImLoginHelper() {
    }

    /**
     * Logs in with the account's session token.
     */
    public static void login(String userId, String token, String userName) {
        // The SDK receives userId and token wrapped in an ImLoginInfo.
        HCLogin.INSTANCE.login(new ImLoginInfo(userId, token));
    }

    public static void logout() {
        HCLogin.INSTANCE.logout(null);
    }
}
