/*
 * Starts Weibo SSO authorization as soon as the activity is created and reports the outcome.
 * onCreate builds the SDK's SsoHandler and authorizes with a WeiboAuthListener, and
 * onActivityResult hands results back to that same handler. The listener either passes the token
 * bundle to the static callback or shows a toast. A valid token, a cancel or a failure each ends
 * by finishing the activity.
 */
package com.velreren.papaqi.login.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import org.velreren.basecore.widget.ToastUtils;
import com.velreren.papaqi.utils.LogUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * show weibo auth page
 */
public class WbAuthActivity extends Activity {

    /**
     * Static, so it can be set before the activity exists. onSuccess calls it with no null check,
     * so setLoginCallback must run before a valid token arrives.
     */
    private static WeiboLoginCallback loginCallback;
    private Oauth2AccessToken accessToken;
    private SsoHandler ssoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("WbAuthActivity", " onCreate");
        startAuthorize();
    }

    /**
     * start web authorization
     */
    private void startAuthorize() {
        // create AuthInfo
        AuthInfo mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "all");

        // Init weibo sdk
        WbSdk.install(this, mAuthInfo);

        // ssoHandler
        ssoHandler = new SsoHandler(WbAuthActivity.this);
        // The handler is kept in ssoHandler because onActivityResult must forward results to this
        // same instance.
        ssoHandler.authorize( new WeiboAuthListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO call back
        if (ssoHandler != null) {
            // Every activity result goes to the SDK handler. ssoHandler is null only before
            // startAuthorize has run.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * weibo auth callback interface
     */
    private class WeiboAuthListener implements WbAuthListener {

        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // Moves the work onto the UI thread, where the token field is written, the toast is
            // shown and finish is called.
            WbAuthActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    accessToken = token;
                    // When the session is not valid, nothing is saved, no callback is made and the
                    // activity stays open.
                    if (accessToken.isSessionValid()) {
                        // The token is persisted through the SDK's keeper before the callback
                        // receives its bundle.
                        AccessTokenKeeper.writeAccessToken(WbAuthActivity.this, accessToken);
                        ToastUtils.show(WbAuthActivity.this,"授权成功", Toast.LENGTH_SHORT);
                        Bundle bundle = accessToken.getBundle();
                        // the bundle holds the access token, so only its arrival is logged
                        Log.d("WbAuthActivity", "bundle received");
                        // callback
                        loginCallback.onAuthSuccess(bundle);
                        finish();
                    }
                }
            });
        }

        @Override
        public void cancel() {
            ToastUtils.show(WbAuthActivity.this,"授权取消", Toast.LENGTH_LONG);
            finish();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            ToastUtils.show(WbAuthActivity.this,errorMessage.getErrorMessage(), Toast.LENGTH_LONG);
            finish();
        }
    }

    public static void setLoginCallback(WeiboLoginCallback callback){
        loginCallback = callback;
    }
}
