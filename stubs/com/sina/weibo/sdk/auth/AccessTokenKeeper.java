package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK's token store: the token is kept in the app's preferences.
 */
public class AccessTokenKeeper {

    /**
     * Keeps no expiry, unlike the SDK's keeper.
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        context.getSharedPreferences("standin_weibo", Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid()).putString("access_token", token.getToken()).apply();
    }
}
