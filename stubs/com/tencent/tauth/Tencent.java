package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import standin.sns.StandInAccounts;

/**
 * Stand-in for the QQ SDK (Tencent's QQ sign-in can't be had here): login answers at once, on the
 * main looper, as the QQ app would after the user agreed: this device's QQ account (an open id
 * kept on the device), a token made here, and the profile fields the app reads.
 */
public class Tencent {

    private final Context context;

    private Tencent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context);
    }

    /**
     * The QQ SDK opens the QQ app or a web page and reports through onActivityResult; this stub
     * asks no one, and returns 0 every time.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final String openId = StandInAccounts.openId(context, "qq");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(new JSONObject()
                            .put("openid", openId)
                            .put("access_token", StandInAccounts.token(openId))
                            .put("expires_in", "7776000")
                            .put("nickname", "QQ" + openId.substring(openId.length() - 4))
                            .put("figureurl_qq_2", "http://qzapp.example/" + openId + "/100"));
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage()));
                }
            }
        });
        return 0;
    }

    /** Nothing comes back by activity result here: login answers by itself. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void releaseResource() {
    }
}
