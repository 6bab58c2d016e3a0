/*
 * Drives two account actions from an account UI page, binding a phone number and setting the
 * primary device, and turns their outcomes into toasts, dialogs or page switches on the passed
 * activity. bindPhone and setPrimaryDevice each send one request through LoginRequester and react
 * in its callback. On failure code "P00223" both either open the inspect safe page at once or
 * first run initVerifyCenter, store the returned verify result and token in LoginRequester, and
 * then open it. showInspectSafePage builds the arguments for that shared branch, and
 * showPrimaryDevice shows the success dialog that leads on to the primary device page.
 */
package org.velreren.android.video.ui.account.inspection;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportAccountApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUtils;
import com.iqiyi.passportsdk.api.callback.ApiCallback;
import com.iqiyi.passportsdk.bean.SecureInfoResult;
import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.request.LoginRequester;
import com.iqiyi.passportsdk.utils.ParamUtils;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportStats;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.mdevice.MDeviceManager;
import com.iqiyi.passportsdk.model.UserInfo;

import java.net.URLEncoder;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.AccountActionMapper;
import org.velreren.android.video.ui.account.util.AccountRouter;
import org.velreren.android.video.ui.account.base.A_BaseUIPageActivity;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;

public class InspectBizUtils {
    /**
     * Binds phone with areaCode for the current user id. The action is translated by
     * AccountActionMapper.map for the request, but the safe page gets it unmapped, so the switch
     * in showInspectSafePage works on the caller's value. statKeyPrefix tags failure and timeout
     * pingbacks. When isShowLoading is false no loading bar is opened, yet every callback path
     * still calls dismissLoadingBar.
     */
    public static void bindPhone(final A_BaseUIPageActivity activity, final String phone, final String areaCode, final int action, boolean isShowLoading, final String statKeyPrefix) {
        if (isShowLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        // The cookie is URL-encoded only when it is non-empty; if encoding throws, the error is
        // logged and the raw cookie is sent as is.
        String authCookie = PassportUtils.getAuthCookie();
        if (!TextUtils.isEmpty(authCookie)){
            try {
                authCookie = URLEncoder.encode(PassportUtils.getAuthCookie(), "utf-8");
            } catch (Exception e) {
                PassportLog.error("InspectBizUtils---> ", e.getMessage());
            }
        }
        LoginRequester.getInstance().requestVerify(LoginRequester.getInstance().getUserId(), phone, areaCode, authCookie, AccountActionMapper.map(action), new LoginCallback() {
            @Override
            public void onSuccess() {
                // The bound phone is written into the cached current user before the page switches
                // to the UNDERLOGIN entrance.
                saveAccountName(phone);
                activity.dismissLoadingBar();
                AccountRouter.clearPending(activity);
                PassportSdk.getUiHelper().showToast(activity, R.string.psdk_phone_my_account_bind_success);
                activity.replaceUIPage(PhoneAccountActivity.EntranceType.UNDERLOGIN.ordinal(), true, null);
            }

            @Override
            public void onFailed(String code, final String msg) {
                // The loading bar and pending route are cleared before any branch, so the verify
                // center request below runs with no loading bar shown.
                activity.dismissLoadingBar();
                PassportStats.sendPingback(statKeyPrefix, code);
                AccountRouter.clearPending(activity);
                if ("P00223".equals(code)){
                    // With no secure info, or secure info whose mobile is empty, the safe page
                    // opens at once without calling initVerifyCenter, so no verify result or token
                    // is stored.
                    if (LoginManager.getInstance().getSecureInfo() == null||ParamUtils.isEmpty(LoginManager.getInstance().getSecureInfo().mobile)){
                        showInspectSafePage(activity, phone, areaCode, PassportUtils.getEmail(), action);
                    }else{
                        PassportAccountApi.initVerifyCenter(phone, areaCode, new ApiCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                handleResult((VerifyCenterInitResult)o);
                            }

                            @Override
                            public void onFailed(Object o) {
                                // If the verify center call fails, the dialog shows the message
                                // and code of the original bind failure, not of this call.
                                AccountDialogs.show(activity, msg, code, statKeyPrefix);
                            }

                            public void handleResult(VerifyCenterInitResult result){
                                // Only an "A00000" result is saved and turned into a verify token;
                                // any other code still opens the safe page but leaves the verify
                                // state in LoginRequester untouched. Example: secure info with
                                // level 2 and authType 3 stores result.token, while level 2 with
                                // authType 1 stores result.secondToken.
                                if ("A00000".equals(result.code)){
                                    activity.dismissLoadingBar();
                                    LoginRequester.getInstance().saveVerifyResult(result);
                                    SecureInfoResult secureInfoResult = LoginManager.getInstance().getSecureInfo();
                                    // securityType 2 with verifyType 3 stores result.token. Any
                                    // other case, including missing secure info, stores
                                    // result.secondToken.
                                    if(secureInfoResult != null && secureInfoResult.level == 2 && secureInfoResult.authType == 3) {
                                        LoginRequester.getInstance().setVerifyToken(result.token);
                                    }else{
                                        LoginRequester.getInstance().setVerifyToken(result.secondToken);
                                    }
                                    // The extra token is set to null each time a new verify token
                                    // is stored.
                                    LoginRequester.getInstance().setExtraToken(null);
                                    showInspectSafePage(activity, phone, areaCode, PassportUtils.getEmail(), action);
                                }else {
                                    showInspectSafePage(activity, phone, areaCode, PassportUtils.getEmail(), action);
                                }
                            }
                        });
                    }
                }else{
                    // Any code other than "P00223" ends the flow in a dialog built from the server
                    // message, the code and the stat prefix.
                    AccountDialogs.show(activity, msg, code, statKeyPrefix);
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                AccountRouter.clearPending(activity);
                // Timeouts use the fixed key "psprt_timeout" with statKeyPrefix as the value, the
                // reverse of the failure pingback, which uses statKeyPrefix as the key.
                PassportStats.sendPingback("psprt_timeout", statKeyPrefix);
                PassportSdk.getUiHelper().showToast(activity, activity.getString(R.string.psdk_tips_network_fail_and_try));
            }
        });
    }

    /**
     * Changes only the phone on the current user's login response, then writes the user back
     * through PassportSdk.setCurrentUser.
     */
    private static void saveAccountName(String phone) {
        UserInfo userInfo = PassportSdk.getCurrentUser();
        userInfo.getLoginResponse().userPhone = phone;
        PassportSdk.setCurrentUser(userInfo);
    }

    /**
     * Packs phone, area code, email and the caller's action into the page arguments and replaces
     * the current page with the INSPECT_SAFE_PAGE entrance, chosen by its enum ordinal.
     */
    private static void showInspectSafePage(final A_BaseUIPageActivity activity, final String phone, final String areaCode, final String email, final int action){
        Bundle params = new Bundle();
        params.putString("phoneNumber",phone);
        params.putString("areaCode",areaCode);
        params.putString("email",email);
        params.putInt("page_action_vcode", action);
        // UI action the safe page runs for this verify action
        int gopToAction = 0;
        // Example: action 7 yields UI_ACTION 204 and action 11 yields 200; any action other than
        // 2, 7, 8 or 11 leaves UI_ACTION at 0.
        switch (action) {
            case 2:
                gopToAction = 203;
                break;
            case 7:
                gopToAction = 204;
                break;
            case 8:
                gopToAction = 201;
                break;
            case 11:
                gopToAction = 200;
                break;
            default:
                break;
        }
        params.putInt("UI_ACTION", gopToAction);
        activity.replaceUIPage(PhoneAccountActivity.EntranceType.INSPECT_SAFE_PAGE.ordinal(), true, params);
    }

    /**
     * Sends the set-primary-device request. Unlike bindPhone it does not clear the pending route,
     * and it dismisses the loading bar inside each branch instead of once at the top of onFailed,
     * so the bar stays up while initVerifyCenter runs. The email comes from the caller rather than
     * from PassportUtils.
     */
    public static void setPrimaryDevice(final A_BaseUIPageActivity activity, final int action, final String phoneNumber, final String areaCode, final String email, boolean isShowLoading, final String statKeyPrefix) {
        if (isShowLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        LoginRequester.getInstance().setPrimaryDevice(new LoginCallback() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                // The main device status is read after the request succeeds; "1" picks the
                // change-success toast, and any other value, including null, picks the set-success
                // toast.
                if ("1".equals( MDeviceManager.getInstance().getMainDeviceStatus())) {
                    PassportSdk.getUiHelper().showToast(activity, activity.getString(R.string.psdk_inspect_change_main_device_success));
                } else {
                    PassportSdk.getUiHelper().showToast(activity, activity.getString(R.string.psdk_inspect_set_main_device_success));
                }
                showPrimaryDevice(activity, phoneNumber, areaCode);
            }

            @Override
            public void onFailed(String code, final String msg) {
                PassportStats.sendPingback(statKeyPrefix, code);
                // Same "P00223" handling as in bindPhone, except that the caller's email is passed
                // to the safe page.
                if ("P00223".equals(code)){
                    if (LoginManager.getInstance().getSecureInfo() == null||ParamUtils.isEmpty(LoginManager.getInstance().getSecureInfo().mobile)){
                        activity.dismissLoadingBar();
                        showInspectSafePage(activity, phoneNumber, areaCode, email, action);
                    }else{
                        PassportAccountApi.initVerifyCenter(phoneNumber, areaCode, new ApiCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                handleResult((VerifyCenterInitResult)o);
                            }

                            @Override
                            public void onFailed(Object o) {
                                activity.dismissLoadingBar();
                                AccountDialogs.show(activity, msg, code, statKeyPrefix);
                            }

                            public void handleResult(VerifyCenterInitResult result) {
                                if ("A00000".equals(result.code)){
                                    activity.dismissLoadingBar();
                                    LoginRequester.getInstance().saveVerifyResult(result);
                                    SecureInfoResult secureInfoResult = LoginManager.getInstance().getSecureInfo();
                                    if (secureInfoResult != null && secureInfoResult.level == 2 && secureInfoResult.authType == 3) {
                                        LoginRequester.getInstance().setVerifyToken(result.token);
                                    } else {
                                        LoginRequester.getInstance().setVerifyToken(result.secondToken);
                                    }
                                    LoginRequester.getInstance().setExtraToken(null);
                                    showInspectSafePage(activity, phoneNumber, areaCode, email, action);
                                }else {
                                    // A result code other than "A00000" still leads to the safe
                                    // page, with no verify result or token stored.
                                    activity.dismissLoadingBar();
                                    showInspectSafePage(activity, phoneNumber, areaCode, email, action);
                                }
                            }
                        });
                    }
                }else {
                    activity.dismissLoadingBar();
                    AccountDialogs.show(activity,msg, code, statKeyPrefix);
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                PassportStats.sendPingback("psprt_timeout", statKeyPrefix);
                PassportSdk.getUiHelper().showToast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });

    }

    /**
     * Picks the edit title and text when the main device status is "1", otherwise the plain ones,
     * and shows them in a dialog whose dismissal opens the PRIMARYDEVICE page.
     */
    private static void showPrimaryDevice(final A_BaseUIPageActivity activity, final String phoneNumber, final String areaCode) {
        String title;
        String desc;
        if ("1".equals( MDeviceManager.getInstance().getMainDeviceStatus())) {
            title = activity.getString(R.string.psdk_account_primarydevice_setsuccuss_edit);
            desc = activity.getString(R.string.psdk_account_primarydevice_setsuccusstext_edit);
        } else {
            title = activity.getString(R.string.psdk_account_primarydevice_setsuccuss);
            desc = activity.getString(R.string.psdk_account_primarydevice_setsuccusstext);
        }
        AccountDialogs.show(activity, title, desc, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Bundle bundle = new Bundle();
                bundle.putString("areaCode", areaCode);
                bundle.putString("phoneNumber", phoneNumber);
                // The status is read again when the dialog is dismissed, so page_action_primary
                // reflects the value at that moment: "1" gives 11, anything else gives 14.
                if ("1".equals(MDeviceManager.getInstance().getMainDeviceStatus())) {
                    bundle.putInt("page_action_primary", 11);
                } else {
                    bundle.putInt("page_action_primary", 14);
                }
                activity.replaceUIPage(PhoneAccountActivity.EntranceType.PRIMARYDEVICE.ordinal(), true, bundle);
            }
        });
    }
}
