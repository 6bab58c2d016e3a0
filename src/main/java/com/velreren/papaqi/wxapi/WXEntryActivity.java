/*
 * Headless activity the WeChat SDK calls into: it passes its launch intent to the SDK handler and
 * closes at once, and the SDK reports the auth result through onResp. A successful auth code is
 * either broadcast locally when a user is already signed in, or exchanged for a sign-in through
 * the passport third-party login API, whose outcome is shown as a toast.
 */
package com.velreren.papaqi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginApi;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.velreren.android.video.ui.account.R;

/**
 * Where WeChat answers the app's sign-in request. The code it gives signs in with WeChat; a
 * signed-in user's profile pages get it instead, by the local broadcast
 * IPassportAction.BroadCast.GET_WX_CODE, to import the WeChat profile.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is its own event handler, so the SDK delivers the response to onResp below.
        WXAPIFactory.createWXAPI(this, ThirdPartyLogin.WX_APP_ID, true).handleIntent(getIntent(), this);
        // Finishes right away; the activity never shows a screen of its own.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only successful auth responses go on; cancelled or denied ones and other response types
        // are dropped silently.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            return;
        }
        String code = ((SendAuth.Resp) resp).code;
        // Already signed in: the code is not used to log in but broadcast in the "code" extra, and
        // the method returns before any login call.
        if (PassportSdk.isLogin()) {
            LocalBroadcastManager.getInstance(PassportSdk.getContext())
                    .sendBroadcast(new Intent("IPassportAction.BroadCast.GET_WX_CODE").putExtra("code", code));
            return;
        }
        // Each outcome only shows a toast naming the platform; network errors get their own
        // message.
        ThirdPartyLoginApi.loginByWeixinCode(code, new LoginCallback() {
            @Override
            public void onSuccess() {
                PassportSdk.getUiHelper().showToast(PassportSdk.getContext(),
                        PassportSdk.getContext().getString(R.string.psdk_sns_login_success,
                                PassportSdk.getContext().getString(R.string.psdk_name_wx)));
            }

            @Override
            public void onFailed(String code, String msg) {
                PassportSdk.getUiHelper().showToast(PassportSdk.getContext(),
                        PassportSdk.getContext().getString(R.string.psdk_sns_login_fail,
                                PassportSdk.getContext().getString(R.string.psdk_name_wx)));
            }

            @Override
            public void onNetworkError() {
                PassportSdk.getUiHelper().showToast(PassportSdk.getContext(), R.string.psdk_net_err);
            }
        });
    }
}
