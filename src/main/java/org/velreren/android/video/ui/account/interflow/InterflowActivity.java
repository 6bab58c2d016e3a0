/*
 * Offers one-tap login through another app's signed-in account. On every resume the page asks that
 * app for its login state and rewires the single button. If a user is signed in there, a token is
 * fetched and exchanged here; if not, an auth request is started with a freshly generated key, and
 * the encrypted token returns through onNewIntent, where the same key decrypts it. The key is kept
 * in the saved instance state, and a failed or unsupported request falls back to the other-way
 * view. The top-right button leaves for the phone account page.
 */
package org.velreren.android.video.ui.account.interflow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.utils.ParamUtils;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportStats;
import com.iqiyi.passportsdk.interflow.InterflowManager;
import com.iqiyi.passportsdk.interflow.api.InterflowLoginHelper;
import com.iqiyi.passportsdk.interflow.callback.InterflowCallback;
import com.iqiyi.passportsdk.interflow.callback.InterflowInfoCallback;
import com.iqiyi.passportsdk.interflow.utils.InterflowSession;
import com.iqiyi.passportsdk.interflow.core.InterflowObj;
import com.iqiyi.passportsdk.login.LoginManager;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.login.OtherWayView;
import org.velreren.android.video.ui.account.view.AccountViewUtils;
import org.velreren.android.video.ui.account.view.PDraweeView;

public class InterflowActivity extends AccountBaseActivity {
    private TextView nameView;
    private TextView loginButton;
    private PDraweeView logoView;

    /**
     * Stays zero until startIqiyiLogin generates a key, and onNewIntent ignores any result while
     * it is not positive.
     */
    private long loginKey;
    private OtherWayView otherWayView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, InterflowActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginManager.getInstance().setCurrentPage("InterflowActivity");
        // Restoring the key lets a result that arrives after the activity was recreated still be
        // decrypted.
        if (savedInstanceState != null) {
            loginKey = savedInstanceState.getLong("iqiyiLoginKey");
        }
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.psdk_interflow);
        nameView = (TextView) findViewById(R.id.tv_interflow_name);
        loginButton = (TextView) findViewById(R.id.tv_btn1);
        logoView = (PDraweeView) findViewById(R.id.iv_icon_logo);
        otherWayView = (OtherWayView) findViewById(R.id.other_way_view);
        findViewById(R.id.phoneTitleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportStats.sendPingback("psprt_reg", getStatisticsTag());
                // Sends action id 4 with no transfer data, and jumpToPhoneAccount also finishes
                // this page.
                jumpToPhoneAccount(4, null);
            }
        });
        AccountViewUtils.setStatusBar(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, coming back from the other app refreshes the name,
        // icon and button action.
        checkLoginStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (otherWayView != null) {
            otherWayView.release();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // only handle the result of a login request started from this page
        if (loginKey > 0) {
            InterflowObj interflowObj = (InterflowObj) ParamUtils.getParcelableExtra(intent, "EXTRA_INTERFLOW_OBJ");
            // The TOKEN_FAILED marker sent by the transfer page triggers the fallback login; any
            // other non-empty token is decrypted with loginKey and then exchanged.
            if (interflowObj != null && !TextUtils.isEmpty(interflowObj.token)) {
                if ("TOKEN_FAILED".equals(interflowObj.token)) {
                    PassportLog.log("InterflowActivity", "InterflowTransferActivity.TOKEN_FAILED");
                    if (otherWayView != null) {
                        otherWayView.fallbackLogin(this);
                    }
                } else {
                    showLoginLoadingBar(getString(R.string.psdk_loading_wait));
                    exchangeToken(InterflowSession.decryptToken(interflowObj.token, loginKey));
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putLong("iqiyiLoginKey", loginKey);
    }

    private void checkLoginStatus() {
        InterflowManager.getIqiyiUserInfo(new InterflowInfoCallback() {
            @Override
            public void onGetInfo(Bundle interflowInfo) {
                // A missing key in the bundle reads as false or null, which gives the signed-out
                // view.
                boolean isLogin = interflowInfo.getBoolean("KEY_INFO_ISLOGIN");
                String uname = interflowInfo.getString("KEY_INFO_UNAME");
                String uicon = interflowInfo.getString("KEY_INFO_UICON");
                updateLoginView(isLogin, uname, uicon);
            }

            @Override
            public void onFail() {
                updateLoginView(false, null, null);
            }
        });
    }

    /**
     * Each call replaces the button's listener, so the button follows the latest status; a null or
     * empty icon keeps whatever logo is already shown.
     */
    private void updateLoginView(boolean isLogin, String uname, String uicon) {
        if (isLogin) {
            if (!ParamUtils.isEmpty(uicon)) {
                logoView.setImageURI(uicon);
            }
            nameView.setText(uname);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportStats.sendPingback("sso_login_btn", getStatisticsTag());
                    startInterflowLogin();
                }
            });

        } else {
            logoView.setImageResource(R.drawable.psdk_icon_interflow);
            nameView.setText(R.string.psdk_interflow_iqiyilogin);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportStats.sendPingback("sso_login_btn", getStatisticsTag());
                    startIqiyiLogin();
                }
            });
        }
    }

    private void startIqiyiLogin() {
        // Replaces any earlier key before the request starts.
        loginKey = InterflowSession.generateKey();
        try {
            InterflowManager.startIqiyiAuth(this, loginKey);
        } catch (Exception e) {
            PassportLog.log("InterflowActivity", "iqiyi version < 9.6.5");
            if (otherWayView != null) {
                otherWayView.fallbackLogin(this);
            }
        }
    }

    private void startInterflowLogin() {
        // The loading bar is dismissed by exchangeToken's callbacks on success, or here on
        // failure.
        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        InterflowManager.getInterflowToken(new InterflowCallback() {
            @Override
            public void onSuccess(String token) {
                exchangeToken(token);
            }

            @Override
            public void onFail() {
                dismissLoadingBar();
                PassportSdk.getUiHelper().showToast(InterflowActivity.this, getString(R.string.psdk_auth_err));
            }
        });
    }

    /**
     * Shared by both login routes; only success closes the page, while a login or network failure
     * leaves it open with a toast.
     */
    private void exchangeToken(String token) {
        InterflowLoginHelper.loginByToken(token, new LoginCallback() {
            @Override
            public void onSuccess() {
                PassportStats.sendPingback("sso_login_ok");
                dismissLoadingBar();
                finish();
            }

            @Override
            public void onFailed(String code, String reason) {
                dismissLoadingBar();
                PassportSdk.getUiHelper().showToast(InterflowActivity.this, getString(R.string.psdk_login_failure));
            }

            @Override
            public void onNetworkError() {
                dismissLoadingBar();
                PassportSdk.getUiHelper().showToast(InterflowActivity.this, getString(R.string.psdk_net_err));
            }
        });
    }

    private String getStatisticsTag() {
        return "sso_login";
    }

    /**
     * Opens the phone account page with skipInterflow, the given action id and the data bundle,
     * then finishes this page.
     */
    public void jumpToPhoneAccount(int actionId, Bundle data) {
        Intent intent = new Intent(this, PhoneAccountActivity.class);
        intent.putExtra("skipInterflow", true);
        intent.putExtra("AccountBaseActivity", true);
        intent.putExtra("actionid", actionId);
        intent.putExtra("TRANSFERDATA", data);
        startActivity(intent);
        finish(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only records a pingback and leaves the back handling itself to the superclass.
            PassportStats.sendPingback("psprt_back", getStatisticsTag());
        }
        return super.onKeyDown(keyCode, event);
    }

}
