/*
 * Collects an area code and phone number, then asks the passport requester to send a verification
 * code of the subclass's getBizType. A subclass must call initView before fillInputs, because
 * fillInputs writes into the views that initView looks up. It must also set phoneNumber before
 * calling sendSmsCode, which reads that field rather than the input. On success the number, area
 * code and biz type travel in a Bundle to LiteSmsVerifyUI. Every failure path runs through the
 * callback's onError, which dismisses the loading bar and shows a tips dialog.
 */
package org.velreren.android.video.ui.account.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.request.LoginRequester;
import com.iqiyi.passportsdk.request.SmsCallback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.lite.LiteSmsVerifyUI;
import org.velreren.android.video.ui.account.login.AbsMultiAccountUI;

/**
 * A page that asks for a phone number and sends it a verification code of getBizType (4 login, 1
 * register, or the account action a check is for); the code is then entered in LiteSmsVerifyUI
 * over this page. Its login may first offer the number's other accounts (startAccountCheck).
 */
public abstract class AbsGetSmsCodeUI extends AbsMultiAccountUI {

    protected String areaName;
    protected String areaCode;
    /**
     * The subclass sets this from the input just before sendSmsCode; both the request and the
     * verify page's Bundle read this field, not the EditText.
     */
    protected String phoneNumber;
    protected TextView areaText;
    protected EditText phoneInput;
    protected TextView submitButton;

    protected abstract int getBizType();

    protected void initView() {
        // mContentView must already be assigned, since these lookups are made on it and would
        // throw on null; PhoneRegisterUI assigns it first.
        areaText = (TextView) mContentView.findViewById(R.id.tv_area);
        phoneInput = (EditText) mContentView.findViewById(R.id.et_phone);
        submitButton = (TextView) mContentView.findViewById(R.id.tv_submit);
    }

    /** The default area (mainland China), and the signed-in user's number if there is one. */
    protected void fillInputs() {
        areaCode = "86";
        areaName = "+" + areaCode;
        areaText.setText(areaName);
        // An empty account leaves the input untouched; a non-empty one prefills it, and a subclass
        // may still replace it afterwards.
        String phone = PassportSdk.getCurrentUser().getUserAccount();
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
        }
    }

    @Override
    public String getPhoneNumber() {
        // Reads the live input, so the result can differ from the phoneNumber field until the next
        // submit copies it over.
        return phoneInput.getText().toString();
    }

    /** Only LoginBySMSUI runs startAccountCheck, and it has a login of its own. */
    @Override
    protected void goToLogin() {
    }

    /** Sends the code to phoneNumber; again marks a second request for the same number. */
    protected void sendSmsCode(boolean again) {
        // The loading bar stays up until one of the callbacks below dismisses it; every failure
        // callback routes through onError, so no path leaves it showing.
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        LoginRequester.getInstance().requestSmsCode(getBizType(), phoneNumber, areaCode, new SmsCallback() {
            @Override
            public void onSuccess() {
                mActivity.dismissLoadingBar();
                PassportSdk.getUiHelper().showToast(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
                Bundle bundle = new Bundle();
                bundle.putString("phoneNumber", phoneNumber);
                bundle.putString("areaCode", areaCode);
                // Under this key the verify page learns which kind of code was sent, next to the
                // number and area code it was sent to.
                bundle.putInt("page_action_vcode", getBizType());
                LiteSmsVerifyUI.show(mActivity.getSupportFragmentManager(), "LiteSmsVerifyUI", bundle);
            }

            @Override
            public void onFailed(String code, String message) {
                // The server's code is dropped; only its message reaches the dialog.
                onError(message);
            }

            @Override
            public void onNetworkError() {
                onError(getString(R.string.psdk_net_err));
            }

            @Override
            public void onError(String message) {
                mActivity.dismissLoadingBar();
                AccountDialogs.showTipsDialog(mActivity, message, null);
            }

            @Override
            public void onSmsOverLimit() {
                onError(getString(R.string.psdk_sms_over_limit_tips));
            }

            @Override
            public void onNeedVerify() {
                onError(getString(R.string.psdk_frequent_operation_tip));
            }
        });
    }
}
