/*
 * Shows a confirmation screen for an AuthorizationCall carried in the launching intent, whose
 * action picks one of four modes (0 to 3) and whose data holds a caller package. onCreate builds
 * the view only for a handled mode and finishes otherwise. onClick routes a confirm in one of
 * three ways: mode 1 refreshes the cookie, mode 3 hands a token to the calling app, and the other
 * modes request a token from the passport module and log in with it. Each back or cancel path
 * first posts a cancel notice, and mode 3 also sends the caller a null token. onDestroy clears the
 * login manager's stored call.
 */
package org.velreren.android.video.ui.account.interflow;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUtils;
import com.iqiyi.passportsdk.callback.AuthCookieCallback;
import com.iqiyi.passportsdk.utils.ParamUtils;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportStats;
import com.iqiyi.passportsdk.interflow.InterflowManager;
import com.iqiyi.passportsdk.interflow.api.InterflowLoginHelper;
import com.iqiyi.passportsdk.interflow.callback.InterflowCallback;
import com.iqiyi.passportsdk.interflow.utils.InterflowPackages;
import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.login.AuthCookieManager;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginStateHolder;
import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.view.AccountViewUtils;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.basecore.widget.CustomDialog;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.video.module.icommunication.CommunicationChannel;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.ResultCallback;

/**
 * authType and callerPackage are set once in onCreate and read by every later handler; this class
 * is the click listener for the back, confirm and cancel views.
 */
public class AuthorizationActivity extends AccountBaseActivity implements View.OnClickListener {
    /**
     * Copied from the call's action; modes 0 and 3 also enable pingbacks, and a value outside 0 to
     * 3 makes onCreate finish at once.
     */
    private int authType;
    /**
     * Copied from the call's data in every mode and sent with each cancel notice.
     */
    private String callerPackage;
    private PDraweeView iconView;
    private TextView nameView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instanceof check also rejects a null or different parcelable, and both cases fall
        // through to the finish at the end.
        Parcelable parcelable = ParamUtils.getParcelableExtra(getIntent(), "INTENT_LOGINCALL");
        if (parcelable != null && parcelable instanceof AuthorizationCall) {
            AuthorizationCall authorizationCall = (AuthorizationCall) parcelable;
            authType = authorizationCall.action;
            callerPackage = authorizationCall.data;
            // login from a phone web page
            if (authType == 1) {
                // initViews must run first because it is what assigns iconView and nameView.
                initViews();
                iconView.setImageResource(R.drawable.psdk_login_authorization_phone);
                nameView.setText(R.string.psdk_login_authorization_phoneweb);
                return;

            // QR code or new device login
            } else if (authType == 2 || authType == 0) {
                initViews();
                // setIconForDevice reads the login state and then clears it.
                setIconForDevice();
                nameView.setText(R.string.psdk_login_authorization_newdevice);
                String explain = authorizationCall.message;
                // A non-empty message shows a tip dialog over the screen, and dismissing that
                // dialog in any way finishes the activity.
                if (explain != null && explain.length() > 0) {
                    AccountDialogs.show(this, getString(R.string.psdk_frequent_operation_tip), explain, new DialogInterface
                            .OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                }
                return;

            // login request from another app
            } else if (authType == 3) {
                String callingPackage = authorizationCall.data;
                ApplicationInfo callingAppInfo = null;
                // If the package is not installed, callingAppInfo stays null, the view setup is
                // skipped and control reaches the finish below.
                try {
                    callingAppInfo = getPackageManager().getApplicationInfo(callingPackage, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    PassportLog.log("AccountBaseActivity", "getPackageManager().getApplicationInfo:%s", e.getMessage());
                }
                if (callingAppInfo != null) {
                    CharSequence appName = callingAppInfo.loadLabel(getPackageManager());
                    CallerInfo callerInfo = InterflowPackages.getCallerInfo(callingPackage);
                    // The caller's icon URL is used only when InterflowPackages has an entry for
                    // the package with a non-empty URL; otherwise the phone drawable is shown.
                    Uri appIconUri = callerInfo != null && !TextUtils.isEmpty(callerInfo.iconUrl) ? Uri.parse(callerInfo.iconUrl) : null;
                    initViews();
                    if (appIconUri != null) {
                        iconView.setImageURI(appIconUri);
                    } else {
                        iconView.setImageResource(R.drawable.psdk_login_authorization_phone);
                    }
                    nameView.setText(appName);
                    return;
                }
            }
        }
        // Reached for a missing call, a mode outside 0 to 3, or a mode 3 caller that is not
        // installed, because every handled branch returns before this line.
        finish();
    }

    /**
     * Chooses the drawable from the login state's type: 2 gives the TV drawable, 3 gives the PC
     * drawable, and any other type, or no state, gives the phone drawable.
     */
    private void setIconForDevice() {
        LoginStateHolder.LoginState loginState = LoginManager.getInstance().getLoginState();
        if (loginState != null) {
            switch (loginState.type) {
                case 2:
                    iconView.setImageResource(R.drawable.psdk_login_authorization_tv);
                    break;
                case 3:
                    iconView.setImageResource(R.drawable.psdk_login_authorization_pc);
                    break;
                default:
                    iconView.setImageResource(R.drawable.psdk_login_authorization_phone);
                    break;
            }
            // The state is cleared after use, so a later call shows the phone icon unless
            // something sets the state again.
            LoginManager.getInstance().setLoginState((LoginStateHolder.LoginState) null);
        } else {
            iconView.setImageResource(R.drawable.psdk_login_authorization_phone);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sent on every start, including a return from the background, but only in modes 0 and 3.
        if (authType == 0 || 3 == authType) {
            PassportStats.sendPingback(getStatisticsTag());
        }
    }

    /**
     * onCreate calls this only for handled modes, so in any other mode iconView and nameView stay
     * null.
     */
    private void initViews() {
        setContentView(R.layout.psdk_authorization);
        findViewById(R.id.phoneTitleBack).setOnClickListener(this);
        findViewById(R.id.tv_authorization_ok).setOnClickListener(this);
        findViewById(R.id.tv_authorization_cancel).setOnClickListener(this);
        iconView = (PDraweeView) findViewById(R.id.iv_icon_authorization);
        nameView = (TextView) findViewById(R.id.tv_authorization_name);
        AccountViewUtils.setStatusBar(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phoneTitleBack) {
            sendCancelNotice();
            // In mode 3 the caller receives a null token as the result of the back press.
            if (authType == 3) {
                InterflowManager.sendTokenToCaller(this, null);
            }
            if (authType == 0
                    || 3 == authType) {
                PassportStats.sendPingback("psprt_back", getStatisticsTag());
            }
            finish();

        } else if (id == R.id.tv_authorization_cancel) {
            sendCancelNotice();
            if (authType == 3) {
                InterflowManager.sendTokenToCaller(this, null);
            }
            // The back button sends its pingback in modes 0 and 3, but cancel sends one only in
            // mode 0.
            if (authType == 0) {
                PassportStats.sendPingback("psprt_cncl", getStatisticsTag());
            }
            finish();

        } else if (id == R.id.tv_authorization_ok) {
            if (authType == 0) {
                PassportStats.sendPingback("qr_login_confirm", getStatisticsTag());
            }
            // Modes 0 and 2 both reach confirmAuthorization.
            if (authType == 3) {
                PassportStats.sendPingback("sso_login_btn", getStatisticsTag());
                authorizeInterflow();
            } else if (authType == 1) {
                authorizeWithCookie();
            } else {
                confirmAuthorization();
            }
        }
    }

    private void confirmAuthorization() {
        requestAuthToken(RESULT_OK);
    }

    /**
     * resultCode goes into the request bundle, and a successful result is cast to String and
     * passed to loginWithToken.
     */
    private void requestAuthToken(int resultCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", resultCode);
        CommunicationChannel channel = CommunicationManager.getInstance().getPassportModule();
        PassportExBean bean = PassportExBean.obtain(219);
        bean.bundle = bundle;
        channel.getDataFromModule(bean, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object t) {
                loginWithToken((String) t);
            }
        });
    }

    /**
     * Shows the loading bar, then sends the token to the passport module; each callback does
     * nothing once the activity is finishing, so no toast or dialog appears on a closing screen.
     */
    private void loginWithToken(String token) {
        showLoginLoadingBar(getString(R.string.psdk_loading_login));
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        CommunicationChannel channel = CommunicationManager.getInstance().getPassportModule();
        PassportExBean bean = PassportExBean.obtain(216);
        bean.bundle = bundle;
        channel.getDataFromModule(bean, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void t) {
                if (!isFinishing()) {
                    dismissLoadingBar();
                    ToastUtils.show(AuthorizationActivity.this, R.string.psdk_auth_ok);
                    finish();
                }
            }

            @Override
            public void onFail(Object error) {
                if (!isFinishing()) {
                    dismissLoadingBar();
                    // A String error is shown as text in a dialog that only the OK button closes,
                    // since a touch outside does not; any other error, including null, shows the
                    // generic network toast.
                    if (error != null && error instanceof String) {
                        new CustomDialog.Builder(AuthorizationActivity.this).setMessage((String) error).setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show().setCanceledOnTouchOutside(false);
                    } else {
                        ToastUtils.show(AuthorizationActivity.this, R.string.psdk_tips_network_fail_and_try);
                    }
                }
            }
        });
    }

    /**
     * Refreshes the auth cookie from the current one, then calls confirmAuthorization whether that
     * request succeeds or fails, so a confirm in mode 1 always goes on to the token request.
     */
    private void authorizeWithCookie() {
        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        AuthCookieManager.getInstance().requestAuthcookie2(PassportUtils.getAuthCookie(), new AuthCookieCallback() {
            @Override
            public void onSuccess(Object result) {
                onAuthCookieReceived((String) result);
            }

            public void onAuthCookieReceived(String authCookie) {
                dismissLoadingBar();
                confirmAuthorization();
                PassportLog.log("AccountBaseActivity", "login already and get authcookie2 successful");
            }

            @Override
            public void onFailed(String errorMsg) {
                dismissLoadingBar();
                confirmAuthorization();
                PassportLog.log("AccountBaseActivity", "login already and get authcookie2 failed");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendCancelNotice();
            if (authType == 0
                    || 3 == authType) {
                PassportStats.sendPingback("psprt_back", getStatisticsTag());
            }
            if (authType == 3) {
                InterflowManager.sendTokenToCaller(this, null);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whatever the mode and however the page closed.
        LoginManager.getInstance().setAuthorizationCall((AuthorizationCall) null);
    }

    /**
     * On success the token goes to the calling app and the page finishes; on failure the page
     * stays open with an error toast, so the user can confirm again or cancel.
     */
    private void authorizeInterflow() {
        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        InterflowLoginHelper.getAuthToken(new InterflowCallback() {
            @Override
            public void onSuccess(String token) {
                dismissLoadingBar();
                InterflowManager.sendTokenToCaller(AuthorizationActivity.this, token);
                finish();
            }

            @Override
            public void onFail() {
                dismissLoadingBar();
                PassportSdk.getUiHelper().showToast(AuthorizationActivity.this, getString(R.string.psdk_auth_err));
            }
        });
    }

    private String getStatisticsTag() {
        // Mode 0 maps to qr_login_confirm, mode 3 to sso_login, and every other mode to
        // authorization_login; mode 1, for example, gives authorization_login.
        return authType == 0 ? "qr_login_confirm" : authType == 3 ? "sso_login" : "authorization_login";
    }

    /**
     * Posts callerPackage to the passport module and does not wait for a reply; it is called first
     * on every back and cancel path.
     */
    private void sendCancelNotice() {
        CommunicationChannel channel = CommunicationManager.getInstance().getPassportModule();
        PassportExBean bean = PassportExBean.obtain(317);
        bean.data = callerPackage;
        channel.sendDataToModule(bean);
    }

}
