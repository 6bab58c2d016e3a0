/*
 * Shows a dialog that offers the current user's phone number for a re-login by SMS code.
 * onCreateDialog builds the view and calls fillUserInfo to store and show the number. Tapping
 * submit asks LoginRequester for a code, and smsCallback handles the outcome: on success it opens
 * LiteSmsVerifyUI with the phone data and dismisses this dialog. When verification is needed it
 * starts a verify screen for request 2501, and a successful result retries the request with the
 * returned token. phoneNumber and areaCode are read by every request and hand-off, so fillUserInfo
 * must run before any click.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.request.LoginRequester;
import com.iqiyi.passportsdk.request.SmsCallback;
import com.iqiyi.passportsdk.utils.ParamUtils;
import com.iqiyi.passportsdk.utils.PassportStats;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.AccountIdUtils;
import org.velreren.android.video.ui.account.util.AccountRouter;
import org.velreren.android.video.ui.account.util.AccountSpUtils;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.view.AccountViewUtils;

/**
 * Re-login by SMS verification code.
 */
public class LiteReSmsLoginUI extends LiteBaseFragment implements View.OnClickListener {
    private TextView titleView;

    protected View rootView;
    protected View submitView;
    protected TextView reloginNameView;
    /**
     * Set once by fillUserInfo and reused by each code request, the verify dialog bundle and the
     * over-limit hand-off.
     */
    protected String phoneNumber;
    protected String areaCode;
    private TextView changeLoginView;
    /**
     * Set only from the result of request 2501 and sent only on the retry path of requestLogin;
     * null when that result carried no data intent.
     */
    private String token;

    /**
     * Each call adds a fresh instance to the activity's support fragment manager under the tag
     * "LiteReSmsLoginUI".
     */
    public static void show(FragmentActivity activity) {
        LiteReSmsLoginUI ui = new LiteReSmsLoginUI();
        ui.show(activity.getSupportFragmentManager(), "LiteReSmsLoginUI");
    }

    /**
     * Subclasses may supply another layout, but it must contain every id looked up in
     * onCreateDialog.
     */
    protected View createContentView() {
        return View.inflate(activity, R.layout.psdk_lite_login_resms, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = createContentView();
        titleView = (TextView) rootView.findViewById(R.id.tv_title);

        // 获取title
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        // The title comes from the host activity's "title" extra; when it is missing or empty, the
        // layout's own text stays.
        String pageTitle = ParamUtils.getStringExtra(activity.getIntent(), "title");
        if (!TextUtils.isEmpty(pageTitle)) {
            titleView.setText(pageTitle);
        }

        submitView = rootView.findViewById(R.id.rl_submit);
        reloginNameView = (TextView) rootView.findViewById(R.id.tv_relogin_name);
        changeLoginView = (TextView) rootView.findViewById(R.id.tv_chg_login);
        //noinspection ConstantConditions
        changeLoginView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        View closeView = rootView.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                PassportStats.sendPingback("psprt_close", getPageName());
                // Close finishes the whole host activity, not only this dialog.
                activity.finish();
            }
        });

        // Must follow the binding of reloginNameView above, because fillUserInfo writes into it.
        fillUserInfo();

        PassportStats.sendPingback(getPageName());

        AccountViewUtils.applyStyle(rootView);
        return createDialog(rootView);
    }

    /**
     * Passed to AccountRouter.startVerifyForResult so that the verify result reaches this
     * fragment's onActivityResult.
     */
    protected Fragment getFragment() {
        return this;
    }

    /**
     * Shows the loading bar, sends a pingback and asks for an SMS code; only a smsCallback method
     * hides the bar again. With retry true, the token from the verify screen is sent as well.
     */
    private void requestLogin(boolean retry) {
        showLoading();

        // The relogin pingback is sent only when the stored last login way equals "LoginBySMSUI"
        // and getPageName returns "sms_login_embed"; with this class's "re_sms_login" the else
        // branch runs.
        if ("LoginBySMSUI".equals(AccountSpUtils.getLastLoginWay()) && getPageName().equals("sms_login_embed")) {
            PassportStats.sendPingback("sl_relogin", getPageName());
        } else {
            PassportStats.sendPingback("sl_login", getPageName());
        }

        if (retry) {
            LoginRequester.getInstance().requestSmsCode(getRequestType(), phoneNumber, areaCode, token, smsCallback);
        } else {
            LoginRequester.getInstance().requestSmsCode(getRequestType(), phoneNumber, areaCode, smsCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 2501, the one started by onNeedVerify, is handled; other codes and non-OK
        // results leave the dialog idle.
        switch (requestCode) {
            case 2501:
                if (resultCode == Activity.RESULT_OK) {
                    // The retry goes ahead even when no data came back, in which case the token is
                    // null.
                    token = data != null ? data.getStringExtra("token") : null;
                    requestLogin(true);
                }
                break;
        }
    }

    protected String getPageName() {
        return "re_sms_login";
    }

    @Override
    protected int getPageAction() {
        // Sent as "page_action_vcode" to the verify dialog and to PhoneAccountActivity on the
        // over-limit path.
        return 4;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_chg_login == id) {
            PassportStats.sendPingback("psprt_other", getPageName());
            switchToSmsLogin();

        } else if (R.id.rl_submit == id) {
            requestLogin(false);
        }
    }

    /**
     * Assumes PassportSdk.getCurrentUser returns a user; the shown name is the area code and
     * account formatted together by AccountIdUtils.formatPhone.
     */
    protected void fillUserInfo() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        phoneNumber = userInfo.getUserAccount();
        areaCode = userInfo.getAreaCode();
        String relogin = AccountIdUtils.formatPhone(areaCode, phoneNumber);
        reloginNameView.setText(relogin);
    }

    /**
     * The SMS login dialog is shown before this one is dismissed, so the host never has neither
     * dialog.
     */
    private void switchToSmsLogin() {
        LiteSmsLoginUI.show(activity);
        dismiss();
    }

    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void hideLoading() {
        activity.dismissLoadingBar();
    }

    @Override
    protected void onBackPressed() {
        exitPage();
    }

    private SmsCallback smsCallback = new SmsCallback() {
        @Override
        public void onSuccess() {
            // Every callback branch first hides the loading bar that requestLogin showed.
            hideLoading();
            // Tells the user that the code has been sent.
            PassportSdk.getUiHelper().showToast(activity, R.string.psdk_phone_email_register_vcodesuccess);

            // Starts LiteSmsVerifyUI.
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("areaCode", areaCode);
            bundle.putInt("page_action_vcode", getPageAction());

            // Clears the from-lite flag in LoginManager before the verify dialog opens.
            LoginManager.getInstance().setFromLite(false);
            LiteSmsVerifyUI.show(activity.getSupportFragmentManager(), "LiteSmsVerifyUI", bundle);
            // Dismissed after the verify dialog is shown, so that dialog replaces this one.
            dismiss();
        }

        @Override
        public void onFailed(String code, String message) {
            // Logs the failure under this page's name with the server code as the extra value.
            PassportStats.sendPingback(getPageName(), new String[] { code });

            hideLoading();

            PassportSdk.getUiHelper().showToast(activity, message);
        }

        @Override
        public void onNetworkError() {
            hideLoading();
            PassportStats.sendPingback("psprt_timeout", getPageName());

            PassportSdk.getUiHelper().showToast(activity, R.string.psdk_net_err);
        }

        @Override
        public void onError(String code) {
            hideLoading();

            PassportSdk.getUiHelper().showToast(activity, code);
        }

        @Override
        public void onSmsOverLimit() {
            hideLoading();
            // Confirm dialog: the cancel button only sends a pingback, while the other button
            // opens PhoneAccountActivity with action id 26 and the same phone data, then finishes
            // the host.
            PassportStats.sendPingback("psprt_P00174", getPageName());

            AccountDialogs.showConfirmDialog((Activity) activity, (CharSequence) getString(R.string.psdk_sms_over_limit_tips),
                    getString(R.string.psdk_btn_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportStats.sendPingback("psprt_P00174_1/2", getPageName());
                        }
                    }, getString(R.string.psdk_sms_btn_use_up), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginManager.getInstance().setFromLite(false);
                            Intent intent =
                                    new Intent().setClass(activity, PhoneAccountActivity.class)
                                            .putExtra("actionid", 26)
                                            .putExtra("phoneNumber", phoneNumber)
                                            .putExtra("areaCode", areaCode)
                                            .putExtra("page_action_vcode", getPageAction());
                            activity.startActivity(intent);
                            activity.finish();
                            PassportStats.sendPingback("psprt_P00174_2/2", getPageName());
                        }
                    });
        }

        @Override
        public void onNeedVerify() {
            hideLoading();
            // Request code 2501 matches the case in onActivityResult, which retries the code
            // request with the token.
            AccountRouter.startVerifyForResult(activity, getFragment(), 2501);
        }
    };
}
