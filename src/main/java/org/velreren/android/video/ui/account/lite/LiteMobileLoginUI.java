/*
 * Offers one-tap login with the device's mobile number in a dialog and falls back to SMS login
 * when the user closes it or picks another method. The last login name is shown, and the protocol
 * checkbox controls whether the submit button is enabled. The checkbox is pre-checked only when
 * the current user's formatted phone matches that name. Submit hands off to MobileLoginPresenter,
 * which reports back through the ThirdPartyCallback methods here. Each outcome shows a toast or
 * dialog, or opens another page and finishes the activity.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUtils;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin.ThirdPartyCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin.ThirdPartyHandler;
import com.iqiyi.passportsdk.utils.ParamUtils;
import com.iqiyi.passportsdk.utils.PassportStats;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.MobileLoginPresenter;
import org.velreren.android.video.ui.account.util.AccountIdUtils;
import org.velreren.android.video.ui.account.util.AccountRouter;
import org.velreren.android.video.ui.account.util.AccountSpUtils;
import org.velreren.android.video.ui.account.view.AccountViewUtils;

/**
 * 本机号码
 */
public class LiteMobileLoginUI extends LiteBaseFragment implements View.OnClickListener,
        ThirdPartyCallback {

    /**
     * Created in initViews with this fragment as its callback target; onClick uses it to start the
     * mobile login.
     */
    private ThirdPartyHandler loginPresenter;

    // title
    private TextView titleView;

    private View rootView;
    // 昵称或手机号码
    private TextView reloginNameView;
    // 提交按钮
    private TextView submitView;
    // 切换登录
    private TextView changeLoginView;
    // 阅读协议的选择框
    private CheckBox protocolCheckBox;
    // 协议内容
    private TextView protocolView;

    /**
     * Shows a new instance with the tag "LiteMobileLoginUI" in the activity's support fragment
     * manager.
     */
    public static void show(FragmentActivity fa) {
        LiteMobileLoginUI dialogFragment = new LiteMobileLoginUI();
        dialogFragment.show(fa.getSupportFragmentManager(), "LiteMobileLoginUI");
    }

    protected View createContentView() {
        return View.inflate(activity, R.layout.psdk_lite_login_mobile, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = createContentView();

        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        AccountViewUtils.applyStyle(rootView);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);

        // An optional "title" extra on the launching intent replaces the layout's title; an empty
        // or missing one keeps it.
        String title = ParamUtils.getStringExtra(activity.getIntent(), "title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // initViews must run before setupProtocolText, which uses the name view, checkbox and
        // protocol view looked up there.
        initViews();
        setupProtocolText();
        LoginManager.getInstance().setLoginPageType(2);
        PassportStats.sendPingback(getPingbackKey());
        PassportSdk.getClient().getSnsHelper().prefetchMobilePhone((Context) activity, (ThirdPartyHandler) null);
        return createDialog(rootView);
    }

    private void initViews() {
        loginPresenter = new MobileLoginPresenter(this);

        // 昵称或手机号码
        reloginNameView = (TextView) rootView.findViewById(R.id.tv_relogin_name);
        // 提交按钮
        submitView = (TextView) rootView.findViewById(R.id.tv_submit);
        // 切换登录
        changeLoginView = (TextView) rootView.findViewById(R.id.tv_chg_login);
        // 阅读协议的选择框
        protocolCheckBox = (CheckBox) rootView.findViewById(R.id.cb_protocol);
        // 协议内容
        protocolView = (TextView) rootView.findViewById(R.id.tv_protocol);

        submitView.setOnClickListener(this);
        changeLoginView.setOnClickListener(this);

        // Submit is enabled exactly while the box is checked; the listener is attached before
        // setupProtocolText, so its pre-check also enables submit.
        protocolCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // 设置提交按钮是否enable
                        submitView.setEnabled(isChecked);

                    }
                });

    }


    @Override
    public void onClick(View view) {
        // Only the submit and change-login views use this fragment as their click listener.
        int id = view.getId();
        if (id == R.id.tv_submit) {
            PassportStats.sendMobileLoginStat(0);
            loginPresenter.mobileLogin(activity);
        } else if (id == R.id.tv_chg_login) {
            PassportStats.sendPingback("psprt_other", getPingbackKey());
            // Switching methods shows the SMS login dialog first and then dismisses this one.
            LiteSmsLoginUI.show(activity);
            dismiss();
        }
    }

    protected String getPingbackKey() {
        return "quick_login3";
    }

    /**
     * 设置协议说明文字内容
     */
    protected void setupProtocolText() {

        // The box is pre-checked only when the formatted phone equals the last login name;
        // otherwise the user must check it before submitting.
        UserInfo userInfo = PassportSdk.getCurrentUser();
        String phone = AccountIdUtils.formatPhone(userInfo.getAreaCode(), userInfo.getUserAccount());
        String lastName = LoginManager.getInstance().getLastLoginName();
        if (phone.equals(lastName)) {
            protocolCheckBox.setChecked(true);
        }
        // The last login name is shown whether or not it matched the phone.
        reloginNameView.setText(lastName);

        SpannableString proTxt = new SpannableString(
                activity.getString(R.string.psdk_phone_my_account_mobile_protocol));
        // 隐私政策
        ClickableSpan policySpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                // Each link drops the underline and uses the psdk_default_grean color.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(activity, R.color.psdk_default_grean));
            }

            @Override
            public void onClick(View widget) {
                PassportSdk.getClient().openPrivacyPolicy(activity);
            }
        };

        // 服务条款
        ClickableSpan serviceSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(activity, R.color.psdk_default_grean));
            }

            @Override
            public void onClick(View widget) {
                PassportSdk.getClient().openServiceTerms(activity);
            }
        };

        // 运营协议及资费
        ClickableSpan contractSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(activity, R.color.psdk_default_grean));
            }

            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "webview");
                bundle.putString("title", null);
                bundle.putString("url", "http://wap.cmpassport.com/resources/html/contract.html");
                PassportSdk.getClient().openPage(bundle);
            }
        };
        // The three link ranges are fixed character offsets into the protocol string resource,
        // [5,11), [12,18) and [19,31). They must be moved whenever that text or a translation
        // changes, and a string shorter than 31 characters makes setSpan throw
        // IndexOutOfBoundsException.
        proTxt.setSpan(policySpan, 5, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        proTxt.setSpan(serviceSpan, 12, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        proTxt.setSpan(contractSpan, 19, 31, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolView.setText(proTxt);
        // LinkMovementMethod is needed for taps on the ClickableSpans to register; the transparent
        // highlight hides the tap background.
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());
        protocolView.setHighlightColor(Color.TRANSPARENT);

    }

    @Override
    protected int getPageAction() {
        return 4;
    }

    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(getString(R.string.psdk_loading_login));
    }

    @Override
    public void hideLoading() {
        activity.dismissLoadingBar();
    }

    /**
     * Closing sends both close stats and then falls back to the SMS login dialog instead of
     * leaving the flow.
     */
    @Override
    protected void onBackPressed() {
        PassportStats.sendPingback("psprt_close", getPingbackKey());
        PassportStats.sendMobileLoginStat(1);
        LiteSmsLoginUI.show(activity);
        dismiss();
    }

    @Override
    public void onThirdPartyLoginError(int loginAction) {
        // The toast text inserts the display name that AccountRouter maps from the login action.
        PassportSdk.getUiHelper().showToast(activity, activity.getString(R.string.psdk_sns_login_fail,
                activity.getString(AccountRouter.getLoginNameRes(loginAction))));
    }

    @Override
    public void onThirdPartyLoginSuccess(int loginAction) {
        // Saves the login type and the last login way before the success toast and finishing the
        // activity.
        PassportUtils.saveLoginType(loginAction);
        AccountSpUtils.setLastLoginWay(String.valueOf(loginAction));
        PassportSdk.getUiHelper().showToast(activity, activity.getString(R.string.psdk_login_success));
        activity.finish();
    }

    @Override
    public void onDeviceSetupRequired() {
        hideLoading(submitView);
        Bundle bd = new Bundle();
        bd.putBoolean("isSetPrimaryDevice", false);
        // Loading is hidden first; the activity finishes right after opening the next page.
        AccountRouter.openPage(activity, 9, false, -1);
        activity.finish();
    }

    @Override
    public void onWxLoginRequired() {
        hideLoading(submitView);
        AccountRouter.openPage(activity, 29, false, -1);
        activity.finish();
    }

    /**
     * 提示用户账号存在安全风险
     */
    @Override
    public void onLoginGuardDenied(String t) {
        // The message t is shown with Cancel and OK; Cancel does nothing, and OK sets the guard
        // page name, opens the next page and finishes the activity.
        hideLoading(submitView);
        AccountDialogs.showConfirmDialog((Activity) activity, (CharSequence) t,
                activity.getString(R.string.psdk_btn_cancel),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }, activity.getString(R.string.psdk_btn_OK),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LoginManager.getInstance().setGuardRpage("accguard_unprodevlogin_QR");
                        AccountRouter.openPage(activity, 11, false, -1);
                        activity.finish();
                    }
                });

    }

    @Override
    public void onOpenAccountPage() {
        hideLoading(submitView);
        // The lite flags are set before LiteAccountActivity is shown, and this activity then
        // finishes.
        LoginManager.getInstance().setFromLite(true);
        LoginManager.getInstance().setBackToLite(false);
        LiteAccountActivity.show(activity, 16);
        activity.finish();
    }

    @Override
    public void onLoginWarning(String code, String title) {
        hideLoading(submitView);
        // Only the title is shown in the tips dialog; the code is not used here.
        AccountDialogs.showTipsDialog(activity, title, null);
    }
}
