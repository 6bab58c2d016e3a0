package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import standin.sns.StandInAccounts;

/**
 * Stand-in for the Weibo SDK's sign-in (Weibo can't be had here): authorize answers at once, on
 * the main looper, with this device's Weibo account and a token made here, valid for a day.
 */
public class SsoHandler {

    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * The Weibo SDK sends the user to the Weibo app or a web page; this stub asks no one.
     */
    public void authorize(final WbAuthListener listener) {
        final String uid = StandInAccounts.openId(activity, "wb");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new Oauth2AccessToken(uid, StandInAccounts.token(uid),
                        System.currentTimeMillis() + 86400000L));
            }
        });
    }

    /** Nothing comes back by activity result here: authorize answers by itself. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
