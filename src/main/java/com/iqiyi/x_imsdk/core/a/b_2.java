package com.iqiyi.x_imsdk.core.a;

import com.iqiyi.hcim.core.im.HCLogin;
import com.iqiyi.hcim.entity.ImLoginInfo;

/**
 * The IM SDK's entry for the app's account: a() logs in when the user does, b() logs out.
 */
public final class b_2 {

    private b_2() {
    }

    /**
     * Logs in with the account's session token.
     */
    public static void a(String userId, String token, String userName) {
        HCLogin.INSTANCE.login(new ImLoginInfo(userId, token));
    }

    public static void b() {
        HCLogin.INSTANCE.logout(null);
    }
}
