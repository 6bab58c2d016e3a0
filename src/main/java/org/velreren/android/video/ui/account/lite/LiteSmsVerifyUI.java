/*
 * Code entry page. show passes the number and the action in args, and submit chooses between an
 * SMS login and an account step from page_action_vcode. For a login, the loading bar covers the
 * request and the callback chooses between the profile guide and closing. For an account step, the
 * code is stored as the requester's extra token and InspectBizUtils runs the step on the host,
 * which must then be an A_BaseUIPageActivity.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUtils;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.request.LoginRequester;
import com.iqiyi.passportsdk.utils.PassportStats;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.A_BaseUIPageActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.inspection.InspectBizUtils;
import org.velreren.android.video.ui.account.lite.info.page.widget.LiteInfoNavigator;
import org.velreren.android.video.ui.account.util.AccountIdUtils;
import org.velreren.android.video.ui.account.util.AccountSpUtils;

/**
 * Where the verification code sent to the phone (args phoneNumber, areaCode) is entered: it signs
 * in (a new number gets its account). A refused code shows the server's message and the page
 * stays; after login the profile guide opens if the account's profile is not complete, else the
 * host closes. A code for an account action (page_action_vcode 2 bind the phone, 11 the primary
 * device) instead goes with that action's step on the host's pages.
 */
public class LiteSmsVerifyUI extends LiteBaseFragment {

    /**
     * Kept as a field so that the login callback can close the keyboard of this same view.
     */
    private EditText codeView;

    public static void show(FragmentManager manager, String tag, Bundle args) {
        LiteSmsVerifyUI ui = new LiteSmsVerifyUI();
        ui.setArguments(args);
        ui.show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both values are read once and captured by the listeners below. A key missing from args
        // gives null.
        final String phone = getArguments().getString("phoneNumber");
        final String areaCode = getArguments().getString("areaCode");
        View rootView = View.inflate(activity, R.layout.psdk_lite_sms_verify, null);
        ((TextView) rootView.findViewById(R.id.tv_phone)).setText(AccountIdUtils.formatPhone(areaCode, phone));
        codeView = (EditText) rootView.findViewById(R.id.et_code);
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rootView.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is read on each tap, and a missing key gives 0. Only 2 and 11 are
                // account steps; every other value, 0 included, logs in.
                int action = getArguments().getInt("page_action_vcode");
                if (action == 2 || action == 11) {
                    verified(action, phone, areaCode, codeView.getText().toString());
                } else {
                    login(phone, areaCode, codeView.getText().toString());
                }
            }
        });
        PassportStats.sendPingback("sms_verify");
        return createDialog(rootView);
    }

    private void login(String phone, String areaCode, String code) {
        showLoading();
        LoginRequester.getInstance().loginBySms(phone, areaCode, code, new LoginCallback() {
            @Override
            public void onSuccess() {
                // The overload taking the view also closes the keyboard before the page goes.
                hideLoading(codeView);
                // Recording LoginBySMSUI lets the next lite start offer the SMS re-login, provided
                // the account name is then non-empty.
                AccountSpUtils.setLastLoginWay("LoginBySMSUI");
                PassportSdk.getUiHelper().showToast(activity, R.string.psdk_login_success);
                // When a profile field is still pending, only this dialog is dismissed, so the
                // host stays to show the guide. Otherwise exitPage closes both the page and the
                // host.
                if (LiteInfoNavigator.isInfoPending()) {
                    dismiss();
                    LiteInfoNavigator.openInfoGuide(activity);
                } else {
                    exitPage();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                hideLoading();
                AccountDialogs.showTipsDialog(activity, msg, null);
            }

            @Override
            public void onNetworkError() {
                hideLoading();
                PassportSdk.getUiHelper().showToast(activity, R.string.psdk_net_err);
            }
        });
    }

    private void verified(int action, String phone, String areaCode, String code) {
        // The code is stored as the requester's extra token before this page goes and before the
        // step is started.
        LoginRequester.getInstance().setExtraToken(code);
        dismiss();
        // The cast requires an A_BaseUIPageActivity host, which holds the pages the step moves to.
        A_BaseUIPageActivity host = (A_BaseUIPageActivity) activity;
        if (action == 11) {
            // The reported rpage is inspect_safe, whichever page sent the code.
            InspectBizUtils.setPrimaryDevice(host, action, phone, areaCode, PassportUtils.getEmail(), true, "inspect_safe");
        } else {
            InspectBizUtils.bindPhone(host, phone, areaCode, action, true, "inspect_safe");
        }
    }

    /**
     * Back returns to the page that asked for the code; a lite page has already dismissed itself,
     * so its host is closed.
     */
    @Override
    protected void onBackPressed() {
        if (activity instanceof A_BaseUIPageActivity) {
            dismiss();
        } else {
            exitPage();
        }
    }
}
