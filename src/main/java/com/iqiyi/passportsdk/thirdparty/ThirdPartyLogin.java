/*
 * Groups the contracts of third-party sign-in with SnsHelper, which answers which platforms to
 * offer and performs the QQ and carrier-number steps. SnsHelper reads the carrier number through
 * PlatformSignIn and stores it, formatted, in LoginManager. Its QQ login starts the Tencent SDK
 * sign-in with QQ_APP_ID and converts the SDK's JSON answer into a Bundle for an ApiCallback.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.callback.ApiCallback;
import com.iqiyi.passportsdk.bean.PlatformConfig;
import com.iqiyi.passportsdk.login.LoginManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.util.AccountIdUtils;

import java.util.Iterator;

import standin.sns.PlatformSignIn;

/**
 * Third-party sign-in: the page that starts one (ThirdPartyHandler) and hears its outcome
 * (ThirdPartyCallback), and which platforms this device offers (SnsHelper).
 */
public class ThirdPartyLogin {

    /** The WeChat app id of this app; the first commit does not hold it. */
    public static final String WX_APP_ID = "";
    /** The QQ app id of this app; the first commit does not hold it. */
    public static final String QQ_APP_ID = "";

    /**
     * Implemented by the page; each method begins one sign-in from the given activity.
     */
    public interface ThirdPartyHandler {
        void mobileLogin(Activity activity);

        void loginByWeixin(Activity activity);

        void loginByQQ(Activity activity);
    }

    /**
     * Reports to the page: the loading state around a request, the outcome by login type, and the
     * server's further demands on the login.
     */
    public interface ThirdPartyCallback {
        void showLoading();

        void hideLoading();

        void onThirdPartyLoginError(int loginType);

        void onThirdPartyLoginSuccess(int loginType);

        /** The account wants this device set up (made primary) first. */
        void onDeviceSetupRequired();

        /** The account wants a second check through WeChat. */
        void onWxLoginRequired();

        /** The account's guard refused this device; error says why. */
        void onLoginGuardDenied(String error);

        /** The login needs the account pages (a code by SMS). */
        void onOpenAccountPage();

        void onLoginWarning(String title, String alertContent);
    }

    /**
     * Holds no state: every query reads PlatformConfig or the carrier again, so its answers may
     * change between calls.
     */
    public static class SnsHelper {

        public boolean isQQLoginEnabled() {
            return PlatformConfig.isQQEnabled();
        }

        /** The QQ sign-in answers on any device here. */
        public boolean isQQLoginAvailable(Activity activity) {
            return true;
        }

        public boolean isMobileLoginEnabled() {
            return true;
        }

        /** One-tap login needs the carrier to know this device's number. */
        public boolean isMobileLoginAvailable(Activity activity) {
            // A null carrier number makes the one-tap entry unavailable, even though
            // isMobileLoginEnabled always returns true.
            return PlatformSignIn.carrierNumber(activity) != null;
        }

        /** Asks the carrier for this device's number, kept masked for the one-tap page. */
        public void prefetchMobilePhone(Context context, ThirdPartyHandler handler) {
            String number = PlatformSignIn.carrierNumber(context);
            // The number is formatted with area code "86"; without a number the stored one is set
            // to null, so a number from an earlier fetch is not kept.
            LoginManager.getInstance().setMobileNumber(number == null ? null : AccountIdUtils.formatPhone("86", number));
        }

        public boolean isWxLoginEnabled() {
            return true;
        }

        public String getWxAppId() {
            return WX_APP_ID;
        }

        /** Signs in to QQ and answers the QQ profile as a Bundle (nickname, figureurl_qq_2 ...). */
        public void loginByQq(final ApiCallback callback) {
            // Each call creates a Tencent instance from the app context and asks for scope "all";
            // the outcome comes back through the listener below.
            Tencent.createInstance(QQ_APP_ID, PassportSdk.getContext()).login(null, "all", new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    JSONObject json = (JSONObject) response;
                    Bundle bundle = new Bundle();
                    // Every top-level key becomes a string extra through optString, so nested
                    // objects and numbers arrive as their text.
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        bundle.putString(key, json.optString(key));
                    }
                    callback.onSuccess(bundle);
                }

                @Override
                public void onError(UiError error) {
                    callback.onFailed(error.errorMessage);
                }

                @Override
                public void onCancel() {
                    // A cancel reports onFailed with null, while an SDK error passes its message,
                    // so callers tell the two apart by the argument.
                    callback.onFailed(null);
                }
            });
        }
    }
}
