package com.iqiyi.x_imsdk.core.a;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.hcim.core.im.HCLogin;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.x_imsdk.core.SdkContext;
import com.iqiyi.x_imsdk.core.service.PPMessageService;

/**
 * The IM SDK's entry for the app's account: a() logs in when the user does, b() logs out.
 */
public final class b_2 {

    private b_2() {
    }

    /**
     * Starts the message service, which joins the IM service's callbacks, then logs in with the
     * account's session token.
     */
    public static void a(String userId, String token, String userName) {
        Context context = SdkContext.getContext();
        context.startService(new Intent(context, PPMessageService.class));
        HCLogin.INSTANCE.login(new ImLoginInfo(userId, token));
    }

    public static void b() {
        HCLogin.INSTANCE.logout(null);
    }
}
