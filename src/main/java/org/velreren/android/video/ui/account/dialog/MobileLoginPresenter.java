/*
 * Each login method shows loading, starts the SDK call and passes outcome(type) as its callback.
 * That callback always hides loading first, then routes the result to exactly one
 * ThirdPartyCallback method. The login type is captured, so success and error reports name the
 * channel that ran.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginApi;

import org.velreren.android.video.ui.account.util.AccountRouter;

/**
 * Runs a one-tap, QQ or WeChat login for a lite page and tells it the outcome. An account whose
 * primary device is another one (masterDevice "1") sets this device up first; an account that
 * must first be verified (P00223) goes to the account pages; another refusal with a message is a
 * warning, without one an error. WeChat's answer comes to the app's WXEntryActivity.
 */
public class MobileLoginPresenter implements ThirdPartyLogin.ThirdPartyHandler {

    private final ThirdPartyLogin.ThirdPartyCallback callback;

    public MobileLoginPresenter(ThirdPartyLogin.ThirdPartyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void mobileLogin(Activity activity) {
        // Every outcome path calls hideLoading, so showLoading and hideLoading stay paired once
        // the SDK answers.
        callback.showLoading();
        ThirdPartyLoginApi.loginByMobile(activity, outcome(ThirdPartyLoginApi.MOBILE));
    }

    @Override
    public void loginByQQ(Activity activity) {
        callback.showLoading();
        ThirdPartyLoginApi.loginByQQ(activity, outcome(ThirdPartyLoginApi.QQ));
    }

    @Override
    public void loginByWeixin(Activity activity) {
        // No loading is shown and no outcome callback is created here; the result does not come
        // back through this presenter.
        AccountRouter.startWxLogin(activity);
    }

    private LoginCallback outcome(final int loginType) {
        return new LoginCallback() {
            @Override
            public void onSuccess() {
                callback.hideLoading();
                // Read from the current user after success; any masterDevice other than "1", null
                // included, counts as a plain success.
                if ("1".equals(PassportSdk.getCurrentUser().getLoginResponse().masterDevice)) {
                    callback.onDeviceSetupRequired();
                } else {
                    callback.onThirdPartyLoginSuccess(loginType);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                callback.hideLoading();
                // Checked before the message, so P00223 opens the account pages even when the
                // server also sent a text.
                if ("P00223".equals(code)) {
                    callback.onOpenAccountPage();
                } else if (msg != null && !msg.isEmpty()) {
                    callback.onLoginWarning(code, msg);
                } else {
                    callback.onThirdPartyLoginError(loginType);
                }
            }

            @Override
            public void onNetworkError() {
                callback.hideLoading();
                callback.onThirdPartyLoginError(loginType);
            }
        };
    }
}
