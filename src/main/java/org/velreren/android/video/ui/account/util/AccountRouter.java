/*
 * Static navigation helpers for the account pages: each builds an Intent or an SDK request and
 * starts it from the given activity or fragment. openPage and startVerifyForResult pass their
 * arguments as extras for the target activity to read. prepareRegister and clearPending both only
 * hide the soft keyboard through the shared hideKeyboard helper. getLoginNameRes turns a
 * third-party login type into the string resource that names it.
 */
package org.velreren.android.video.ui.account.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.iqiyi.passportsdk.http.PassportHttp;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginApi;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;

/**
 * Where the account pages go: the account activity for an action id, the H5 verify page, WeChat's
 * sign-in, and the names of the login types.
 */
public class AccountRouter {

    /** Opens PhoneAccountActivity with actionid; a requestCode of 0 or more asks for its result. */
    public static void openPage(Activity activity, int actionId, boolean skipInterflow, int requestCode) {
        Intent intent = new Intent(activity, PhoneAccountActivity.class)
                .putExtra("actionid", actionId).putExtra("skipInterflow", skipInterflow);
        // A negative requestCode, such as -1, starts the activity without waiting for a result.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /** The register page opens without the login page's keyboard. */
    public static void prepareRegister(Activity activity) {
        hideKeyboard(activity);
    }

    /** A finished request leaves no keyboard open over its result. */
    public static void clearPending(Activity activity) {
        hideKeyboard(activity);
    }

    private static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Opens the passport's H5 verify page; its token comes back as the fragment's result. */
    public static void startVerifyForResult(Activity activity, Fragment fragment, int requestCode) {
        // The request code is also put in the inspect_request_type extra, so the page gets the
        // same value that onActivityResult will later receive.
        Intent intent = new Intent(activity, PWebViewActivity.class)
                .putExtra("H5URL", PassportHttp.HOST + "/pages/verify")
                .putExtra("inspect_request_type", requestCode);
        // Started from the fragment rather than the activity, so Android delivers the result to
        // the fragment's onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Asks WeChat to sign the user in; its answer comes to the app's WXEntryActivity. */
    public static void startWxLogin(Activity activity) {
        // Each call creates a new API object from ThirdPartyLogin.WX_APP_ID; nothing is kept
        // between logins.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, ThirdPartyLogin.WX_APP_ID, true);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // state is a fixed value sent with the auth request, and the response to SendAuth carries
        // it back.
        req.state = "passport";
        api.sendReq(req);
    }

    public static int getLoginNameRes(int loginType) {
        switch (loginType) {
            case ThirdPartyLoginApi.QQ:
                return R.string.psdk_name_qq;
            case ThirdPartyLoginApi.WEIBO:
                return R.string.psdk_name_wb;
            case ThirdPartyLoginApi.BAIDU:
                return R.string.psdk_name_bd;
            case ThirdPartyLoginApi.WEIXIN:
                return R.string.psdk_name_wx;
            default:
                // Any type other than the four listed falls back to the mobile login name.
                return R.string.psdk_name_mobile;
        }
    }
}
