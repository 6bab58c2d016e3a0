/*
 * Shows a re-login page for a user whose avatar and name come from the passport module, with the
 * submit button turned into a one-tap login through the last used third-party way. fillUserInfo
 * reads the stored last login way. For a supported way it writes a Byte tag on the submit layout,
 * sets the button's label and icon, and has OtherWayView exclude that way from its own list;
 * performLogin later reads the same tag to choose the OtherWayView login call. When no way
 * qualifies, the page replaces itself with the SMS login page. Activity results are passed on to
 * OtherWayView, which is released with the view.
 */
package org.velreren.android.video.ui.account.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.utils.ParamUtils;
import com.iqiyi.passportsdk.utils.PassportStats;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;
import org.velreren.android.video.ui.account.util.AccountRouter;
import org.velreren.android.video.ui.account.util.AccountSpUtils;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.video.module.icommunication.CommunicationManager;

public class LoginByResnsUI extends AccountBaseUIPage {
    private PDraweeView avatarIcon;
    private TextView nameText;
    private TextView submitText;
    private View submitLayout;
    private OtherWayView otherWayView;

    @Override
    protected int getLayoutId() {
        // Records this page as the current one on LoginManager as a side effect of supplying the
        // layout, so it happens each time the layout id is requested.
        LoginManager.getInstance().setCurrentPage("LoginByResnsUI");
        return R.layout.psdk_login_resns;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // mContentView must be set before initViews, which looks every view up through it.
        // initViews must in turn run before fillUserInfo, which writes to the avatar, name and
        // submit views and to otherWayView.
        this.mContentView = contentView;
        initViews();
        fillUserInfo();
        // The launching intent is handed to the passport client, tagged with this page's rpage,
        // only after the views are filled; by this point fillUserInfo may already have requested
        // the switch to the SMS page.
        PassportSdk.getClient().getIntentHandler().handleIntent(mActivity.getIntent(), getRpage());
        afterViewCreated();
    }

    private void fillUserInfo() {
        // The passport module's result is cast straight to UserInfo and dereferenced, so this page
        // expects the module to return a UserInfo for this request.
        UserInfo userInfo = (UserInfo) CommunicationManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        // Without an avatar URL the bundled default login image is shown instead.
        if (!ParamUtils.isEmpty(userInfo.getAvatarUrl())) {
            avatarIcon.setImageURI(Uri.parse(userInfo.getAvatarUrl()));
        } else {
            avatarIcon.setImageResource(R.drawable.psdk_my_main_login_img);
        }
        nameText.setText(userInfo.getUserName());
        String type = AccountSpUtils.getLastLoginWay();
        // An empty stored way leaves no third-party login to offer, so the page goes straight to
        // SMS; only a non-empty value is parsed and matched below.
        boolean shouldSendSmsLogin = !ParamUtils.isNotEmpty(type);
        if (!shouldSendSmsLogin) {
            int typeInt = 0;
            try {
                typeInt = Integer.parseInt(type);
            } catch (Exception e) {
                // an unparsable type falls back to the SMS login
            }
            // Each recognised type sets a Byte tag that performLogin maps to a login call (2 QQ, 1
            // Weixin, 4 Baidu, 3 Weibo). It also excludes that way from OtherWayView by the way id
            // that OtherWayPageAdapter.isWayAvailable pairs with the type; for example, type 4
            // gives tag 2, loginByQQ and excludeWay(1). A type whose way is not supported on this
            // device, or any other type, falls back to SMS.
            switch (typeInt) {
                case 4: // QQ
                    shouldSendSmsLogin = !otherWayView.isQQSupported();
                    if (!shouldSendSmsLogin) {
                        submitLayout.setTag(Byte.valueOf((byte) 2));
                        submitText.setText(R.string.psdk_resns_qq);
                        submitText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_qq, 0, 0, 0);
                        otherWayView.excludeWay(1);
                    }
                    break;
                case 29: // WeChat
                    shouldSendSmsLogin = !otherWayView.isWxLoginEnabled(false);
                    if (!shouldSendSmsLogin) {
                        submitLayout.setTag(Byte.valueOf((byte) 1));
                        submitText.setText(R.string.psdk_resns_wx);
                        submitText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_wx, 0, 0, 0);
                        otherWayView.excludeWay(0);
                    }
                    break;
                case 1: // Baidu
                    // Unlike the other three cases, this one checks no support flag and always
                    // keeps the one-tap button.
                    shouldSendSmsLogin = false;
                    submitLayout.setTag(Byte.valueOf((byte) 4));
                    submitText.setText(R.string.psdk_resns_bd);
                    submitText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_bd, 0, 0, 0);
                    otherWayView.excludeWay(5);
                    break;
                case 2: // Weibo
                    shouldSendSmsLogin = !otherWayView.isWeiboSupported();
                    if (!shouldSendSmsLogin) {
                        submitLayout.setTag(Byte.valueOf((byte) 3));
                        submitText.setText(R.string.psdk_resns_wb);
                        submitText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_wb, 0, 0, 0);
                        otherWayView.excludeWay(3);
                    }
                    break;
                default:
                    shouldSendSmsLogin = true;
                    break;
            }
        }
        // Nothing usable was found, so this page is replaced by the SMS login page; the submit
        // layout then has no tag and performLogin would do nothing.
        if (shouldSendSmsLogin) {
            mActivity.replaceUIPage(PhoneAccountActivity.EntranceType.LOGIN_SMS.ordinal(), true, null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The top-right button belongs to the host PhoneAccountActivity, so it is set up again
        // each time this page is shown, restoring the register label, no icon and this page's
        // click handler.
        if (!hidden) {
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
                // The register click sends a pingback with this page's rpage, prepares
                // registration, then opens the register page with isBaseLine set; a failure to
                // switch pages is only logged, leaving the user here.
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

    public void initViews() {
        avatarIcon = (PDraweeView) mContentView.findViewById(R.id.phone_avatar_icon);
        nameText = (TextView) mContentView.findViewById(R.id.tv_relogin_name);

        submitText = (TextView) mContentView.findViewById(R.id.tv_submit);
        submitLayout = mContentView.findViewById(R.id.rl_submit);
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performLogin();
            }
        });

        otherWayView = (OtherWayView) mContentView.findViewById(R.id.other_way_view);
        otherWayView.setFragment(this);
        initTopRightButton();
    }

    private void performLogin() {
        // The tag written by fillUserInfo decides the login call; no tag or an unknown value makes
        // the tap do nothing.
        Object obj = submitLayout.getTag();
        if (obj instanceof Byte) {
            switch ((Byte) obj) {
                case 4:
                    otherWayView.loginByBaidu(mActivity);
                    break;
                case 2:
                    otherWayView.loginByQQ((Activity) mActivity);
                    break;
                case 3:
                    otherWayView.loginByWeibo(mActivity);
                    break;
                case 1:
                    otherWayView.loginByWeixin(mActivity, false);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to OtherWayView, which started the third-party logins; the null
        // check covers a result arriving before initViews has assigned it.
        if (otherWayView != null) {
            otherWayView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otherWayView != null) {
            // Calls release on OtherWayView as the view goes away; the null check covers a view
            // destroyed before initViews assigned it.
            otherWayView.release();
        }
    }

    @Override
    protected String getPageTag() {
        return "LoginByResnsUI";
    }

    @Override
    protected String getRpage() {
        // The rpage string tags this page's pingbacks and the intent given to handleIntent.
        return "re_sns_login";
    }

}
