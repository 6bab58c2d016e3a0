/*
 * Runs a QQ login as soon as the activity is created, hands the outcome to the callback in
 * QQLoginCallbackHolder, then finishes. The SDK's result comes back through onActivityResult,
 * which must be passed to the Tencent instance for QQLoginListener to fire. A success passes a
 * Bundle holding uid taken from openid, access_token and expires_in. An error, a cancel or a
 * result that is not JSON passes null.
 */
package com.velreren.papaqi.login.sdkLogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velreren.papaqi.utils.LogUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQAuthActivity extends Activity {
    private Tencent tencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // login runs in onCreate, so every new instance starts a fresh login request.
        login();
    }

    public void login() {
        //与应用对接创建腾讯QQ Tencent接口
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
        //调用QQ登录接口
        tencent.login(this, "all", new QQLoginListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forward the SDK never delivers the result to QQLoginListener.
        tencent.onActivityResult(requestCode, resultCode, data);
    }
    private class QQLoginListener implements IUiListener {
        @Override
        public void onComplete(Object object) {
            // instanceof already rejects null, and optString returns "" for a missing key, so the
            // bundle always holds three strings.
            if (object != null && object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) object;
                Bundle bundle = new Bundle();
                bundle.putString("uid", jsonObject.optString("openid"));
                bundle.putString("access_token", jsonObject.optString("access_token"));
                bundle.putString("expires_in", jsonObject.optString("expires_in"));
                // The holder's loginCallback is used without a null check, so it must be set
                // before this activity starts.
                QQLoginCallbackHolder.getInstance().loginCallback.onResult(bundle);
                // On every path the resources are released and the activity finished only after
                // the callback has run.
                tencent.releaseResource();
                LogUtils.debug("QQAuthActivity: uid ",jsonObject.optString("openid"));
                LogUtils.debug("QQAuthActivity: access_token received");
                LogUtils.debug("QQAuthActivity: expires_in",jsonObject.optString("expires_in"));
                finish();
            } else {
                QQLoginCallbackHolder.getInstance().loginCallback.onResult(null);
                tencent.releaseResource();
                LogUtils.debug("QQAuthActivity onComplete");
                finish();
            }
        }

        @Override
        public void onError(UiError arg0) {
            QQLoginCallbackHolder.getInstance().loginCallback.onResult(null);
            LogUtils.debug("QQAuthActivity onError");
            tencent.releaseResource();
            finish();
        }

        @Override
        public void onCancel() {
            QQLoginCallbackHolder.getInstance().loginCallback.onResult(null);
            LogUtils.debug("QQAuthActivity onCancel");
            tencent.releaseResource();
            finish();
        }
    }

}
