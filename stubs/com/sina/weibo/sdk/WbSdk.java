package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Stand-in for the Weibo SDK's set-up (Weibo sign-in can't be had here): the stand-in sign-in
 * needs no set-up, so install keeps nothing.
 */
public class WbSdk {

    public static void install(Context context, AuthInfo info) {
    }
}
