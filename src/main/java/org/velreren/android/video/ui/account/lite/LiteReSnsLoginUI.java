/*
 * Shows a dialog that offers a re-login with the third-party account stored as the last login way.
 * setupThirdPartyButton parses that stored value. For 4 or 29, when that way is usable, it tags
 * the submit button with a byte and labels it QQ or WeChat; in every other case it swaps itself
 * for LiteSmsLoginUI. clickListener reads the tag and starts the matching login through a
 * MobileLoginPresenter. The presenter reports back through the ThirdPartyCallback methods, which
 * show toasts, open other account pages or dialogs, and in most cases finish the host activity.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUtils;
import com.iqiyi.passportsdk.bean.PlatformConfig;
import com.iqiyi.passportsdk.utils.ParamUtils;
import com.iqiyi.passportsdk.utils.PassportStats;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.AccountRouter;
import org.velreren.android.video.ui.account.util.AccountSpUtils;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.MobileLoginPresenter;
import org.velreren.android.video.ui.account.login.OtherWayView;
import org.velreren.android.video.ui.account.view.AccountViewUtils;

/**
 * Re-login by the third-party account used last time.
 */
public class LiteReSnsLoginUI extends LiteBaseFragment implements View.OnClickListener, ThirdPartyLogin.ThirdPartyCallback {
    private TextView titleView;

    protected View rootView;
    protected View submitView;
    /**
     * Its label and left icon are set by setupThirdPartyButton to match the chosen login way.
     */
    protected TextView submitTextView;
    protected TextView reloginNameView;
    private TextView changeLoginView;
    /**
     * Created in onCreateDialog before the button is set up, and used only by clickListener.
     */
    private ThirdPartyLogin.ThirdPartyHandler thirdPartyLogin;

    public static void show(FragmentActivity activity) {
        LiteReSnsLoginUI ui = new LiteReSnsLoginUI();
        ui.show(activity.getSupportFragmentManager(), "LiteReSnsLoginUI");
    }

    protected View createContentView() {
        return View.inflate(activity, R.layout.psdk_lite_login_sns, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = createContentView();

        // 获取title
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        String pageTitle = ParamUtils.getStringExtra(activity.getIntent(), "title");
        if (!TextUtils.isEmpty(pageTitle)) {
            titleView.setText(pageTitle);
        }

        submitView = rootView.findViewById(R.id.rl_submit);
        reloginNameView = (TextView) rootView.findViewById(R.id.tv_relogin_name);
        changeLoginView = (TextView) rootView.findViewById(R.id.tv_chg_login);
        //noinspection ConstantConditions
        changeLoginView.setOnClickListener(this);
        submitTextView = (TextView) rootView.findViewById(R.id.tv_submit);
        // Submit uses clickListener, not this; onClick handles only the change-login link.
        submitView.setOnClickListener(clickListener);

        View closeView = rootView.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                PassportStats.sendPingback("psprt_close", getPageName());
                activity.finish();
            }
        });

        // The presenter gets this fragment as its callback, so login outcomes arrive at the
        // ThirdPartyCallback methods below.
        thirdPartyLogin = new MobileLoginPresenter(this);
        // When no usable way is found, this calls switchToSmsLogin, so LiteSmsLoginUI is shown and
        // this dialog is dismissed during its own creation.
        setupThirdPartyButton();

        PassportStats.sendPingback(getPageName());

        AccountViewUtils.applyStyle(rootView);
        return createDialog(rootView);
    }

    /**
     * 判断当前是否支持QQ登录
     */
    private boolean canUseThirdParty(Activity activity) {

        // All three checks must pass in order: platform config, the SNS helper's enabled flag,
        // then availability for this activity. The first failure returns false.
        if (!PlatformConfig.isQQEnabled()) {
            return false;
        }

        if (!PassportSdk.getClient().getSnsHelper().isQQLoginEnabled()) {
            return false;
        }

        if (!PassportSdk.getClient().getSnsHelper().isQQLoginAvailable(activity)) {
            return false;
        }

        return true;
    }

    protected String getPageName() {
        return "sns_login";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_chg_login == id) {
            PassportStats.sendPingback("psprt_other", getPageName());
            switchToSmsLogin();
        }
    }

    private boolean isOtherWayUnavailable(){
        // True when OtherWayView reports WeChat login as not enabled.
        return !new OtherWayView(activity).isWxLoginEnabled(true);
    }

    protected void setupThirdPartyButton() {
        // Assumes a current user exists; the raw account is shown without the formatting used by
        // the SMS re-login dialog.
        reloginNameView.setText(PassportSdk.getCurrentUser().getUserAccount());

        // Starts true so that an empty, unparseable or unrecognised stored way ends in SMS login.
        boolean expired = true;
        String value = AccountSpUtils.getLastLoginWay();
        if (ParamUtils.isNotEmpty(value)) {
            int type = 0;
            try {
                // A non-numeric value leaves type at 0, which reaches default, so expired stays
                // true. For example "abc" leads to switchToSmsLogin, while "29" with WeChat
                // enabled sets tag 1.
                type = Integer.parseInt(value);
            } catch (Exception e) {
                // Ignore.
            }

            switch (type) {
                case 4:
                    if (canUseThirdParty((Activity) activity)){
                        // Byte 2 is the tag that clickListener treats as QQ.
                        submitView.setTag(Byte.valueOf((byte) 2));
                        submitTextView.setText(R.string.psdk_resns_qq);
                        submitTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_qq,0, 0, 0);
                        expired = false;
                        break;
                    } else {
                        expired = true;
                    }
                    break;
                case 29:
                    if (!isOtherWayUnavailable()){
                        // Byte 1 is the tag that clickListener treats as WeChat.
                        submitView.setTag(Byte.valueOf((byte) 1));
                        submitTextView.setText(R.string.psdk_resns_wx);
                        submitTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_wx,0, 0, 0);
                        expired = false;
                    } else {
                        expired = true;
                    }
                    break;
                default:
                    break;
            }
        }

        if (expired) {
            switchToSmsLogin();
        }
    }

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

    @Override
    public void onThirdPartyLoginError(int error) {
        // Only shows a toast naming the login from AccountRouter.getLoginNameRes; the loading
        // state and the host are left as they are.
        PassportSdk.getUiHelper().showToast(activity, activity.getString(R.string.psdk_sns_login_fail, activity.getString(AccountRouter.getLoginNameRes(error))));
    }

    @Override
    public void onThirdPartyLoginSuccess(int s) {
        // On success, the type is also stored as the last login way string, which
        // setupThirdPartyButton parses with Integer.parseInt the next time.
        PassportStats.sendPingback("3rdlgnok_wb_embed");
        //noinspection ConstantConditions
        PassportUtils.saveLoginType(s);
        AccountSpUtils.setLastLoginWay(String.valueOf(s));
        PassportSdk.getUiHelper().showToast(activity, activity.getString(R.string.psdk_sns_login_success,activity.getString(AccountRouter.getLoginNameRes(s))));
        activity.finish();
    }

    @Override
    public void onDeviceSetupRequired() {
        // Uses the base class's hideLoading overload that takes the submit label view.
        hideLoading(submitTextView);
        new Bundle().putBoolean("isSetPrimaryDevice", false);
        // Opens account page 9 through AccountRouter and then finishes the host.
        AccountRouter.openPage(activity, 9, false, -1);
        activity.finish();
    }

    @Override
    public void onWxLoginRequired() {
        hideLoading(submitTextView);
        AccountRouter.openPage(activity, 29, false, -1);
        activity.finish();
    }

    @Override
    public void onLoginGuardDenied(String error) {
        hideLoading(submitTextView);
        // Cancel does nothing; OK sets the guard page in LoginManager, opens account page 11 and
        // finishes the host.
        AccountDialogs.showConfirmDialog((Activity) activity, (CharSequence) error, activity.getString(R.string.psdk_btn_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, activity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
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
        hideLoading(submitTextView);
        // Sets both lite flags in LoginManager before LiteAccountActivity opens with 16; the host
        // then finishes.
        LoginManager.getInstance().setFromLite(true);
        LoginManager.getInstance().setBackToLite(false);
        LiteAccountActivity.show(activity, 16);
        activity.finish();
    }

    @Override
    public void onLoginWarning(String title, String error) {
        hideLoading(submitTextView);
        // Unlike LiteSmsLoginUI, no dismiss listener is given, so the host stays open after the
        // warning.
        AccountDialogs.showTipsDialog(activity, error, null);
    }

    /**
     * On {@link #submitView} clicked, the action depends on the way of the previous login.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a Byte tag, which happens when setupThirdPartyButton switched away, a click
            // does nothing.
            Object tag = submitView.getTag();
            if (tag instanceof Byte) {
                switch ((byte) tag) {
                    case 1: // 微信登录
                        // The pingback tells a repeat WeChat login (last login type 29) from a
                        // first one.
                        if (AccountSpUtils.getLastLoginType() == 29){
                            PassportStats.sendPingback("ol_rego_wx", getPageName());
                        }else {
                            PassportStats.sendPingback("ol_go_wx", getPageName());
                        }

                        // With no network info, only a toast is shown; otherwise WeChat login
                        // starts and the host finishes at once.
                        if (ParamUtils.getNetworkInfo(activity) == null) {
                            PassportSdk.getUiHelper().showToast(activity,
                                    R.string.psdk_toast_account_vip_net_failure);
                        } else {
                            thirdPartyLogin.loginByWeixin(activity);
                            activity.finish();
                        }
                        break;
                    case 2: // QQ登录
                        if (AccountSpUtils.getLastLoginType() == 4){
                            PassportStats.sendPingback("ol_rego_qq", getPageName());
                        }else {
                            PassportStats.sendPingback("ol_go_qq", getPageName());
                        }
                        // Unlike the WeChat branch, QQ has no network check and does not finish
                        // the host here; the callbacks handle the result.
                        thirdPartyLogin.loginByQQ(activity);
                        break;
                }
            }
        }
    };
}
