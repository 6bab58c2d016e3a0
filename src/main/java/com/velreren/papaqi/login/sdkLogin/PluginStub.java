package com.velreren.papaqi.login.sdkLogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velreren.papaqi.login.weibo.WbAuthActivity;
import com.velreren.papaqi.login.weibo.WeiboLoginCallback;

/**
 * Sign-in with a QQ or Weibo account for callers that only want the platform's token: each starter
 * sets the caller's callback, then opens the platform's auth screen, which hands the result to it.
 */
public class PluginStub {

    /**
     * Gets uid, access_token and expires_in of the signed-in QQ account, or null when there is none.
     */
    public interface LoginCallback {
        void onResult(Bundle result);
    }

    private static final PluginStub INSTANCE = new PluginStub();

    public LoginCallback loginCallback;

    public static PluginStub getInstance() {
        return INSTANCE;
    }

    public void loginByQQ(Context context, LoginCallback callback) {
        loginCallback = callback;
        context.startActivity(new Intent(context, QQAuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void loginByWeibo(Context context, WeiboLoginCallback callback) {
        WbAuthActivity.setLoginCallback(callback);
        context.startActivity(new Intent(context, WbAuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
