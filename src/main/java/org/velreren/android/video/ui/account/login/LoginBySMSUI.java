/*
 * Runs phone login by SMS code on top of AbsGetSmsCodeUI, which supplies the area and phone
 * inputs, the submit button and the code-sending step. A submit tap starts the inherited account
 * check, and goToLogin then asks the server whether the number is registered. If it is, an SMS
 * code is sent; if not, a dialog offers to open the register page and carries the number and area
 * along. Area and number handed over by another page are restored before the views are built, so
 * fillInputs can show them. The host activity's top-right button is set to open registration, and
 * OtherWayView offers the other login ways and receives forwarded activity results.
 */
package org.velreren.android.video.ui.account.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportAccountApi;
import com.iqiyi.passportsdk.api.callback.ApiCallback;
import com.iqiyi.passportsdk.utils.PassportStats;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.login.LoginManager;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.FeedbackDialog;
import org.velreren.android.video.ui.account.register.AbsGetSmsCodeUI;
import org.velreren.android.video.ui.account.util.AccountRouter;
import org.velreren.basecore.widget.ToastUtils;

public class LoginBySMSUI extends AbsGetSmsCodeUI implements View.OnClickListener {
    private TextView helpText;
    private TextView feedbackText;
    private OtherWayView otherWayView;

    @Override
    protected int getLayoutId() {
        LoginManager.getInstance().setCurrentPage("LoginBySMSUI");
        return R.layout.psdk_login_sms;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        this.mContentView = contentView;
        // Restoring must come first, because fillInputs reads areaCode, areaName and phoneNumber;
        // fillInputs also needs the views that initView looks up.
        restoreAreaInfo();
        initView();
        fillInputs();
        PassportSdk.getClient().getIntentHandler().handleIntent(mActivity.getIntent(), getRpage());
        ((ImageView) mContentView.findViewById(R.id.iv_icon_logo)).setImageDrawable(PassportSdk.getUiConfig().getLogoDrawable());
        afterViewCreated();
    }

    private void restoreAreaInfo() {
        // Transform data is whatever the previous page passed along, and only a Bundle is read.
        // Its keys are the same ones requestSmsLogin puts into the bundle it hands to the register
        // page.
        Object obj = mActivity.getTransformData();
        if (obj != null && obj instanceof Bundle) {
            Bundle bundle = (Bundle) obj;
            areaName = bundle.getString("areaName");
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        helpText = (TextView) mContentView.findViewById(R.id.tv_help);
        feedbackText = (TextView) mContentView.findViewById(R.id.tv_feedback);
        // Help and feedback links are wired only when the UI config enables them; otherwise they
        // are hidden with GONE so they take no space.
        if (PassportSdk.getUiConfig().isHelpEnabled()) {
            helpText.setOnClickListener(this);
        } else {
            helpText.setVisibility(View.GONE);
        }
        if (PassportSdk.getUiConfig().isFeedbackEnabled()) {
            feedbackText.setOnClickListener(this);
        } else {
            feedbackText.setVisibility(View.GONE);
        }

        otherWayView = (OtherWayView) mContentView.findViewById(R.id.other_way_view);
        otherWayView.setFragment(this);
        // submitButton comes from the base class; its click reaches onClick below, which
        // dispatches on the view id.
        submitButton.setOnClickListener(this);
        initTopRightButton();
    }

    @Override
    protected void fillInputs() {
        // A restored area code means the fields were handed over, so they are shown as given; with
        // none, the base class fills the inputs its own way.
        if (!TextUtils.isEmpty(areaCode)) {
            areaText.setText(areaName);
            phoneInput.setText(phoneNumber);
        } else {
            super.fillInputs();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            PassportStats.sendPingback("sl_login", getRpage());
            // The account check is inherited; this page continues the login through its goToLogin
            // override.
            startAccountCheck();
        } else if (id == R.id.tv_help) {
            PassportStats.sendPingback("psprt_help", getRpage());
            PassportSdk.getClient().jumpToHelp(mActivity);
        } else if (id == R.id.tv_feedback) {
            new FeedbackDialog().show(mActivity);
        }
    }

    @Override
    protected void goToLogin() {
        requestSmsLogin();
    }

    private void requestSmsLogin() {
        // The number is re-read from the input at request time and stored in the field, so the
        // register bundle built later carries the number actually checked.
        phoneNumber = phoneInput.getText().toString();

        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        // The loading bar stays up across the request; the not-registered and failure branches
        // dismiss it, while the registered branch does not dismiss it here.
        PassportAccountApi.checkPhoneRegistered(areaCode, phoneNumber, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // The success payload is cast to Boolean, where true means the number is
                // registered; it is unboxed in handleResult, so it must not be null.
                handleResult((Boolean) data);
            }

            public void handleResult(Boolean data) {
                if (data) {
                    // A registered number goes on to the inherited code-sending step.
                    LoginBySMSUI.this.sendSmsCode(false);
                } else {
                    //Account does not exist
                    mActivity.dismissLoadingBar();
                    // The no-register pingback is sent before the dialog; Cancel only records a
                    // further pingback and leaves the user on this page, while OK opens
                    // registration.
                    PassportStats.sendPingback("al_noreg");
                    AccountDialogs.showConfirmDialog((Activity) mActivity, mActivity.getString(R.string.psdk_sms_login_no_register), mActivity.getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportStats.sendPingback("psprt_cncl", "al_noreg");
                        }
                    }, mActivity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //Go to Register page
                            Bundle bundle = new Bundle();
                            // The number, area code and area name go under the same keys
                            // restoreAreaInfo reads, so the register page gets what was typed
                            // here.
                            bundle.putString("phoneNumber", phoneNumber);
                            bundle.putString("areaCode", areaCode);
                            bundle.putString("areaName", areaName);
                            bundle.putBoolean("isBaseLine", true);
                            mActivity.replaceUIPage(PhoneAccountActivity.EntranceType.REGISTER.ordinal(), true, bundle);
                            PassportStats.sendPingback("psprt_go2reg", "al_noreg");
                        }
                    });
                }
            }

            @Override
            public void onFailed(Object data) {
                mActivity.dismissLoadingBar();
                // A String failure payload is shown as the message of a tips dialog; any other
                // payload, including null, gets the generic network-failure toast.
                if (data instanceof String) {
                    AccountDialogs.showTipsDialog(mActivity, (String) data, null);
                } else {
                    ToastUtils.show(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reapplies the register setup of the host activity's top-right button whenever this
            // page becomes visible again.
            initTopRightButton();
        }
    }

    private void initTopRightButton() {
        PhoneAccountActivity activity = (PhoneAccountActivity) this.mActivity;
        activity.getTopRightButton().setVisibility(View.VISIBLE);
        activity.getTopRightButton().setText(R.string.psdk_phone_register);
        activity.getTopRightButton().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        activity.getTopRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same register flow as on the re-login page: a pingback, then preparation, then
                // the register page opened with isBaseLine set; a failed page switch is logged and
                // swallowed.
                PassportStats.sendPingback("psprt_reg", getRpage());
                AccountRouter.prepareRegister(mActivity);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isBaseLine", true);
                try {
                    mActivity.replaceUIPage(PhoneAccountActivity.EntranceType.REGISTER.ordinal(), true, bundle);
                } catch (Exception e) {
                    PassportLog.log("initTopRightButton", "replaceUIPage:%s", e.getMessage());
                }
            }
        });
    }

    @Override
    protected int getBizType() {
        return 4;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to OtherWayView when it exists; before initView has run it is still
        // null.
        if (otherWayView != null) {
            otherWayView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected String getPageTag() {
        return "LoginBySMSUI";
    }

    @Override
    protected String getRpage() {
        return "sms_login";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otherWayView != null) {
            otherWayView.release();
        }
    }
}
