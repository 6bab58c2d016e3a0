/*
 * Base of the lite phone pages. onCreateDialog builds the subclass's view, wires the shared area
 * code, number and submit views, prefills them and sends a pingback with the page name. Submit
 * requests a code of getRequestType for the typed number. On success the number, area code and
 * getPageAction go to LiteSmsVerifyUI, and this page dismisses itself, so one lite dialog shows at
 * a time.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.request.LoginRequester;
import com.iqiyi.passportsdk.request.SmsCallback;
import com.iqiyi.passportsdk.utils.PassportStats;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.util.AccountRouter;

/**
 * A lite page that asks for the phone number and sends it a verification code; the code is
 * entered in LiteSmsVerifyUI, which signs in. A check asked for first goes through the verify page
 * (request 2501) and the code is asked for again with its token.
 */
public abstract class LiteVerifyPhoneUI extends LiteBaseFragment {

    /**
     * Set by createContentView before bindViews looks up views in it.
     */
    protected View rootView;
    protected String areaCode;
    protected TextView areaCodeView;
    protected EditText phoneView;
    protected View submitView;

    /**
     * The returned view must contain tv_area, et_phone, tv_submit and iv_close, or bindViews and
     * fillPhone fail on a null view.
     */
    protected abstract View createContentView();

    protected abstract String getPageName();

    /**
     * The fragment that receives the verify page's result, which onActivityResult here handles.
     */
    protected Fragment getFragment() {
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = createContentView();
        bindViews();
        // Runs after bindViews, because it writes into the views that were just found.
        fillPhone();
        PassportStats.sendPingback(getPageName());
        return createDialog(rootView);
    }

    protected void bindViews() {
        areaCodeView = (TextView) rootView.findViewById(R.id.tv_area);
        phoneView = (EditText) rootView.findViewById(R.id.et_phone);
        submitView = rootView.findViewById(R.id.tv_submit);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportStats.sendPingback("sl_login", getPageName());
                // A first request carries no token, since no check has been passed yet.
                requestCode(null);
            }
        });
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /** Mainland China, and the number of the signed-in user if any. */
    protected void fillPhone() {
        // The area code is fixed to 86 here, and nothing in this class changes it afterwards.
        areaCode = "86";
        areaCodeView.setText("+" + areaCode);
        String phone = PassportSdk.getCurrentUser().getUserAccount();
        if (!TextUtils.isEmpty(phone)) {
            phoneView.setText(phone);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from request 2501 asks again. A cancel leaves the page as it is, and
        // missing data gives a null token.
        if (requestCode == 2501 && resultCode == Activity.RESULT_OK) {
            requestCode(data != null ? data.getStringExtra("token") : null);
        }
    }

    private void requestCode(String token) {
        // The number is read at the tap and captured for the callback, so the next page gets the
        // number that was sent, not later edits.
        final String phone = phoneView.getText().toString();
        showLoading();
        LoginRequester.getInstance().requestSmsCode(getRequestType(), phone, areaCode, token, new SmsCallback() {
            @Override
            public void onSuccess() {
                hideLoading();
                PassportSdk.getUiHelper().showToast(activity, R.string.psdk_phone_email_register_vcodesuccess);
                Bundle bundle = new Bundle();
                bundle.putString("phoneNumber", phone);
                bundle.putString("areaCode", areaCode);
                bundle.putInt("page_action_vcode", getPageAction());
                // The code page is shown on the host's manager before this page dismisses.
                // dismiss, unlike exitPage, leaves the host running for it.
                LiteSmsVerifyUI.show(activity.getSupportFragmentManager(), "LiteSmsVerifyUI", bundle);
                dismiss();
            }

            @Override
            public void onFailed(String code, String message) {
                // A refusal and a network error both end in onError, which hides loading and
                // toasts the message.
                onError(message);
            }

            @Override
            public void onNetworkError() {
                onError(getString(R.string.psdk_net_err));
            }

            @Override
            public void onError(String message) {
                hideLoading();
                PassportSdk.getUiHelper().showToast(activity, message);
            }

            @Override
            public void onSmsOverLimit() {
                hideLoading();
                // Over the limit, the page stays open and explains in a dialog instead of a toast.
                AccountDialogs.showTipsDialog(activity, getString(R.string.psdk_sms_over_limit_tips), null);
            }

            @Override
            public void onNeedVerify() {
                hideLoading();
                // The verify page's result returns to onActivityResult under 2501, which requests
                // the code again with its token.
                AccountRouter.startVerifyForResult(activity, getFragment(), 2501);
            }
        });
    }
}
