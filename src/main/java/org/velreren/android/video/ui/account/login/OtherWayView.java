/*
 * A FrameLayout holding a ViewPager of login way icons. refresh builds the offered ways, drops the
 * excluded ids, splits the rest into pages of four and gives them to OtherWayPageAdapter with this
 * view as click listener. A click switches on the tapped view's tag, finds the activity behind the
 * context and starts that login. For the QQ, Weibo and Baidu logins, signedIn's callback saves the
 * login type and closes or redirects the host.
 */
package org.velreren.android.video.ui.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUtils;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginApi;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.A_BaseUIPageActivity;
import org.velreren.android.video.ui.account.util.AccountRouter;
import org.velreren.android.video.ui.account.util.AccountSpUtils;

/**
 * The other ways to log in, four to a page: WeChat (way 0), QQ (1), Weibo (3), Baidu (5), less
 * those excluded or not offered here. A tap signs in through that platform; on success the host
 * activity closes, or shows its bind page when the account has no phone (bindType "1").
 */
public class OtherWayView extends FrameLayout implements View.OnClickListener {

    /**
     * One icon: its drawable, its label and the id that excludeWay matches against.
     */
    public static class WayInfo {
        public int iconRes;
        public String name;
        public int wayId;

        WayInfo(int iconRes, String name, int wayId) {
            this.iconRes = iconRes;
            this.name = name;
            this.wayId = wayId;
        }
    }

    private final ViewPager pager;
    /**
     * Ids left out of every refresh; adding one rebuilds the pager at once.
     */
    private final Set<Integer> excluded = new HashSet<>();
    private Fragment fragment;

    public OtherWayView(Context context) {
        this(context, null);
    }

    public OtherWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.psdk_other_way_height)));
        // The ways are built in the constructor, so they show before any excludeWay call, and each
        // later call rebuilds them.
        refresh();
    }

    private void refresh() {
        List<WayInfo> ways = new ArrayList<>();
        // WeChat needs both the client switch and the installed app, and QQ needs only its switch.
        // Weibo and Baidu are always listed unless excluded.
        if (isWxLoginEnabled(true)) {
            ways.add(new WayInfo(R.drawable.psdk_icon_resns_wx, getContext().getString(R.string.psdk_name_wx), 0));
        }
        if (isQQSupported()) {
            ways.add(new WayInfo(R.drawable.psdk_icon_resns_qq, getContext().getString(R.string.psdk_name_qq), 1));
        }
        ways.add(new WayInfo(R.drawable.psdk_icon_resns_wb, getContext().getString(R.string.psdk_name_wb), 3));
        ways.add(new WayInfo(R.drawable.psdk_icon_resns_bd, getContext().getString(R.string.psdk_name_bd), 5));
        SparseArray<List<WayInfo>> pages = new SparseArray<>();
        for (WayInfo way : ways) {
            if (!excluded.contains(way.wayId)) {
                // A new page opens when none exists yet or the last one already holds four. For
                // example, five ways give page 0 with four and page 1 with one.
                int page = pages.size() == 0 || pages.get(pages.size() - 1).size() == 4 ? pages.size() : pages.size() - 1;
                if (pages.get(page) == null) {
                    pages.put(page, new ArrayList<WayInfo>());
                }
                pages.get(page).add(way);
            }
        }
        pager.setAdapter(new OtherWayPageAdapter(getContext(), pages, this));
    }

    public boolean isWxLoginEnabled(boolean checkInstalled) {
        // With checkInstalled false, only the client switch is consulted.
        return PassportSdk.getClient().getSnsHelper().isWxLoginEnabled() && (!checkInstalled
                || WXAPIFactory.createWXAPI(getContext(), ThirdPartyLogin.WX_APP_ID, true).isWXAppInstalled());
    }

    public boolean isQQSupported() {
        return PassportSdk.getClient().getSnsHelper().isQQLoginEnabled();
    }

    public boolean isWeiboSupported() {
        return true;
    }

    public void excludeWay(int wayId) {
        excluded.add(wayId);
        refresh();
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Activity activity = activity();
        // The tag must be an Integer, or the cast fails. Any id other than 0, 1 and 3 falls to the
        // Baidu login.
        switch ((Integer) v.getTag()) {
            case 0:
                loginByWeixin(activity, true);
                break;
            case 1:
                loginByQQ(activity);
                break;
            case 3:
                loginByWeibo(activity);
                break;
            default:
                loginByBaidu(activity);
                break;
        }
    }

    private Activity activity() {
        Context context = getContext();
        // Unwraps context wrappers until an Activity appears. If the chain ends without one, the
        // cast below throws.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    public void loginByWeixin(Activity activity, boolean fromOtherWay) {
        // This path does not use signedIn, so none of its toasts, saved type or redirects apply
        // here.
        AccountRouter.startWxLogin(activity);
    }

    public void loginByQQ(Activity activity) {
        ThirdPartyLoginApi.loginByQQ(activity, signedIn(activity, ThirdPartyLoginApi.QQ));
    }

    public void loginByWeibo(Activity activity) {
        ThirdPartyLoginApi.loginByWeibo(activity, signedIn(activity, ThirdPartyLoginApi.WEIBO));
    }

    public void loginByBaidu(Activity activity) {
        ThirdPartyLoginApi.loginByBaidu(activity, signedIn(activity, ThirdPartyLoginApi.BAIDU));
    }

    private LoginCallback signedIn(final Activity activity, final int loginType) {
        // The platform's display name is resolved once and used for both the success and failure
        // toasts.
        final String name = activity.getString(AccountRouter.getLoginNameRes(loginType));
        return new LoginCallback() {
            @Override
            public void onSuccess() {
                // The login type is saved before the host is closed or redirected.
                PassportUtils.saveLoginType(loginType);
                PassportSdk.getUiHelper().showToast(activity, activity.getString(R.string.psdk_sns_login_success, name));
                // The bind page replaces the current one only on an A_BaseUIPageActivity host and
                // only when bindType is exactly "1". Every other case finishes the activity.
                if (activity instanceof A_BaseUIPageActivity && "1".equals(PassportSdk.getCurrentUser().getLoginResponse().bindType)) {
                    ((A_BaseUIPageActivity) activity).replaceUIPage(PhoneAccountActivity.EntranceType.VERIFICATION_PHONE_ENTRANCE.ordinal(), true, null);
                } else {
                    activity.finish();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                // A failure leaves the host open, so another way can be tried.
                PassportSdk.getUiHelper().showToast(activity, activity.getString(R.string.psdk_sns_login_fail, name));
            }

            @Override
            public void onNetworkError() {
                PassportSdk.getUiHelper().showToast(activity, R.string.psdk_net_err);
            }
        };
    }

    /** The platforms here answer directly, not by activity result: nothing to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The login the partner app could not do is done on the SMS page. */
    public void fallbackLogin(Activity activity) {
        // Starts PhoneAccountActivity with skipInterflow set, then finishes the caller, so back
        // does not return to it.
        activity.startActivity(new Intent(activity, PhoneAccountActivity.class).putExtra("skipInterflow", true));
        activity.finish();
    }

    public void release() {
        // Drops the fragment reference, so a released view holds no fragment.
        fragment = null;
    }
}
