/*
 * Adds WeChat, QQ, mobile-login and more-ways entries to the phone-number SMS login dialog
 * inherited from LiteVerifyPhoneUI. bindViews binds the title and entry containers, then
 * setupOtherWays hides unusable entries, marks the last used one and creates the
 * MobileLoginPresenter; super.bindViews then binds the phone form. Clicks on the entries start a
 * third-party login or route to other pages, and the presenter reports back through
 * ThirdPartyCallback methods. These mirror LiteReSnsLoginUI, except that a login warning finishes
 * the host when it is dismissed. fillPhone prefers the current user's area code.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUtils;
import com.iqiyi.passportsdk.bean.PlatformConfig;
import com.iqiyi.passportsdk.utils.ParamUtils;
import com.iqiyi.passportsdk.utils.PassportStats;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.AccountRouter;
import org.velreren.android.video.ui.account.util.AccountSpUtils;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.MobileLoginPresenter;
import org.velreren.android.video.ui.account.login.OtherWayView;

/**
 * Lite login by SMS verification code, with entries for other login ways.
 */
public class LiteSmsLoginUI extends LiteVerifyPhoneUI implements View.OnClickListener, ThirdPartyLogin.ThirdPartyCallback {
    private TextView titleView;

    private RelativeLayout wxContainer; // WeChat login entry
    private RelativeLayout qqContainer; // QQ login entry
    private RelativeLayout twoContainer; // entry to more login ways
    /**
     * Shown only when mobile login is enabled, ready and available; otherwise it is hidden with
     * its divider.
     */
    private RelativeLayout mobileLoginContainer;
    private LinearLayout bottomLayout; // the layout holding the other login entries

    /**
     * Used only to ask whether WeChat login is enabled.
     */
    private OtherWayView otherWayView;

    /**
     * Created at the end of setupOtherWays, so entry clicks depend on bindViews having run.
     */
    private ThirdPartyLogin.ThirdPartyHandler thirdPartyLogin;

    public static void show(FragmentActivity activity) {
        LiteSmsLoginUI ui = new LiteSmsLoginUI();
        ui.show(activity.getSupportFragmentManager(), "LiteSmsLoginUI");
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.psdk_lite_login_sms, null);
    }

    @Override
    protected void bindViews() {
        // The title comes from the host's "title" extra; an empty value keeps the layout's text.
        titleView = (TextView) rootView.findViewById(R.id.tv_title);

        // 获取title
        String pageTitle = ParamUtils.getStringExtra(activity.getIntent(), "title");
        if (!TextUtils.isEmpty(pageTitle)) {
            titleView.setText(pageTitle);
        }

        // Init all layouts
        wxContainer = (RelativeLayout) rootView.findViewById(R.id.rl_one);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.rl_lite_bottom);
        qqContainer = (RelativeLayout) rootView.findViewById(R.id.rl_qq);
        twoContainer = (RelativeLayout) rootView.findViewById(R.id.rl_two);
        mobileLoginContainer = (RelativeLayout) rootView.findViewById(R.id.rl_mobile_login);

        // The entry containers are bound and configured before super.bindViews sets up the
        // inherited phone form.
        setupOtherWays();

        // Initialize the super class.
        super.bindViews();
    }

    /**
     * Sets up the entries of the available other login ways.
     */
    private void setupOtherWays() {
        // Each flag starts false and becomes true when any check for that way fails.
        boolean wxIsUnused = false;
        boolean qqIsUnused = false;
        boolean mobileLoginIsUnused = false;

        otherWayView = new OtherWayView(activity);
        wxIsUnused = !otherWayView.isWxLoginEnabled(true);
        //noinspection ConstantConditions
        qqIsUnused = (!PlatformConfig.isQQEnabled() || !PassportSdk.getClient().getSnsHelper().isQQLoginEnabled() || !PassportSdk.getClient().getSnsHelper().isQQLoginAvailable(activity));
        //noinspection ConstantConditions
        if((!PassportSdk.getClient().getSnsHelper().isMobileLoginEnabled()) || (!LoginManager.getInstance().isMobileLoginReady()) || (!PassportSdk.getClient().getSnsHelper().isMobileLoginAvailable(activity))){
            // The entry is hidden when any one check fails: not enabled by the SNS helper, not
            // ready in LoginManager, or not available for this activity.
            mobileLoginIsUnused = true;
        }

        /**
         * 1.)如果微信可以被使用，并且在上次登陆时使用过微信，那么在微信图标上面添加“上次使用”角标；
         * 2.)如果微信可以使用，并且没有在上次登陆时使用过微信，隐藏“上次使用”角标；
         * 3.)如果微信不能被使用则隐藏微信按钮
         * 以上几点一次类推，qq与微信一致
         */

		if (wxIsUnused) {
            // Both the container and its divider are hidden so no gap is left.
            wxContainer.setVisibility(View.GONE);
            rootView.findViewById(R.id.devide_wx).setVisibility(View.GONE);
        } else {
            // Shows last login marks.
            if (AccountSpUtils.getLastLoginType() == 29){
                // The corner mark appears only when the stored last login type is 29, the same
                // value the re-login dialog maps to WeChat.
                addCornerIcon(wxContainer, R.id.img_one);
            }
            // A listener is set only on visible entries, so hidden ones never receive clicks.
            wxContainer.setOnClickListener(this);
        }

        if (qqIsUnused) {
            qqContainer.setVisibility(View.GONE);
            rootView.findViewById(R.id.devide_qq).setVisibility(View.GONE);
        } else {
            // Shows last login marks.
            if (AccountSpUtils.getLastLoginType() == 4){
                addCornerIcon(qqContainer, R.id.img_qq);
            }
            qqContainer.setOnClickListener(this);
        }

        // The more-ways entry is always clickable.
        twoContainer.setOnClickListener(this);

        if (mobileLoginIsUnused) {
            mobileLoginContainer.setVisibility(View.GONE);
            rootView.findViewById(R.id.devide_moile_login).setVisibility(View.GONE);
        } else {
            mobileLoginContainer.setOnClickListener(this);
        }

        // The bottom layout is made visible even when every optional entry is hidden.
        bottomLayout.setVisibility(View.VISIBLE);

        thirdPartyLogin = new MobileLoginPresenter(this);
    }

    /**
     * 添加“上次使用角标”
     */
    private void addCornerIcon(ViewGroup group ,int pointImg){
        // Both callers pass RelativeLayout containers, so the ALIGN_LEFT rule takes effect.
        RelativeLayout.LayoutParams params =   new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_LEFT,pointImg);
        // The left margin is in pixels, so the mark's offset from the icon's left edge does not
        // scale with screen density.
        params.leftMargin = 60;

        ImageView cornerView = new ImageView(activity);
        cornerView.setLayoutParams(params);
        cornerView.setImageResource(R.drawable.psdk_other_way_corner);
        // Appended as the last child, so it draws over the icon.
        group.addView(cornerView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // WeChat entry: it sends a pingback, checks the network, sets the login type with
        // LoginType.from(1), starts the login and finishes the host.
        if (R.id.rl_one == id) {
            if (AccountSpUtils.getLastLoginType() == 29){
                PassportStats.sendPingback("ol_rego_wx", getPageName());
            }else {
                PassportStats.sendPingback("ol_go_wx", getPageName());
            }
            if (ParamUtils.getNetworkInfo(activity) == null) {
                PassportSdk.getUiHelper().showToast(activity, R.string.psdk_toast_account_vip_net_failure);
            } else {
                LoginManager.getInstance().setLoginType(LoginManager.LoginType.from(1));
                thirdPartyLogin.loginByWeixin(activity);
                activity.finish();
            }
        } else if (R.id.rl_qq == id) {
            if (AccountSpUtils.getLastLoginType() == 4){
                PassportStats.sendPingback("ol_rego_qq", getPageName());
            }else {
                PassportStats.sendPingback("ol_go_qq", getPageName());
            }
            thirdPartyLogin.loginByQQ(activity);
        } else if (R.id.rl_two == id) {
            PassportStats.sendPingback("ol_go_more", getPageName());
            // Opens page 24 when LoginManager has no more-login data and page 30 otherwise; the
            // host finishes either way.
            if (LoginManager.getInstance().getMoreLoginData() == null){
                AccountRouter.openPage(activity, 24, false, -1);
            }else{
                AccountRouter.openPage(activity, 30, false, -1);
            }
            activity.finish();
        } else if (R.id.rl_mobile_login == id){
            // Records login way 2, shows LiteMobileLoginUI, then dismisses this dialog so the new
            // dialog replaces it.
            LoginManager.getInstance().setLoginWay(2);
            PassportStats.sendPingback("insert_qkln_btn", "insert_qkln");
            LiteMobileLoginUI.show(activity);
            dismiss();
        }
    }

    /**
     * Uses the area code of the current {@link UserInfo} if it has one.
     */
    @Override
    protected void fillPhone() {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        // For example, a user area code "1" sets areaCode and shows "+1"; an empty one leaves the
        // choice to super.fillPhone.
        if (!TextUtils.isEmpty(userInfo.getAreaCode())) {
            areaCode = userInfo.getAreaCode();
            areaCodeView.setText("+" + areaCode);

        } else {
            super.fillPhone();
        }
    }

    @Override
    protected String getPageName() {
        return "sms_login";
    }

    @Override
    protected Fragment getFragment() {
        return this;
    }

    @Override
    protected int getPageAction() {
        return 4;
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    protected void onBackPressed() {
        exitPage();
    }

    @Override
    public void onThirdPartyLoginError(int error) {
        PassportSdk.getUiHelper().showToast(activity, activity.getString(R.string.psdk_sns_login_fail, activity.getString(AccountRouter.getLoginNameRes(error))));
    }

    @Override
    public void onThirdPartyLoginSuccess(int s) {
        PassportStats.sendPingback("3rdlgnok_wb_embed");
        //noinspection ConstantConditions
        PassportUtils.saveLoginType(s);
        AccountSpUtils.setLastLoginWay(String.valueOf(s));
        PassportSdk.getUiHelper().showToast(activity, activity.getString(R.string.psdk_sns_login_success,activity.getString(AccountRouter.getLoginNameRes(s))));
        activity.finish();
    }

    @Override
    public void onDeviceSetupRequired() {
        // Uses the inherited submitView, where LiteReSnsLoginUI passes its submit label.
        hideLoading(submitView);
        new Bundle().putBoolean("isSetPrimaryDevice", false);
        AccountRouter.openPage(activity, 9, false, -1);
        activity.finish();
    }

    @Override
    public void onWxLoginRequired() {
        hideLoading(submitView);
        AccountRouter.openPage(activity, 29, false, -1);
        activity.finish();
    }

    @Override
    public void onLoginGuardDenied(String error) {
        hideLoading(submitView);
        AccountDialogs.showConfirmDialog((Activity) activity, (CharSequence) error, activity.getString(R.string.psdk_btn_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, activity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginManager.getInstance().setGuardRpage("accguard_unprodevlogin_QR");
                        // OK sets the guard page and opens account page 11, then finishes the
                        // host; cancel does nothing.
                        AccountRouter.openPage(activity, 11, false, -1);
                        activity.finish();
                    }
                });
    }

    @Override
    public void onOpenAccountPage() {
        hideLoading(submitView);
        LoginManager.getInstance().setFromLite(true);
        LoginManager.getInstance().setBackToLite(false);
        LiteAccountActivity.show(activity, 16);
        activity.finish();
    }

    @Override
    public void onLoginWarning(String title, String alertContent) {
        hideLoading(submitView);
        // Dismissing the warning finishes the host activity.
        AccountDialogs.showTipsDialog(activity, alertContent, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.finish();
            }
        });
    }
}
