/*
 * Serves the passport module on the module bus: getDataFromModule answers from the current login
 * state, sendDataToModule runs actions that give no answer, and the callback form runs the two
 * asynchronous actions and hands any other action's synchronous answer to onSuccess. Every entry
 * point masks the action before choosing a case.
 */
package com.iqiyi.passportsdk;


import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.interflow.api.InterflowLoginHelper;
import com.iqiyi.passportsdk.interflow.callback.InterflowCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.LoginRequester;

import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ResultCallback;

/**
 * The passport module on the module bus, answering from the SDK's state. Actions (low bits of the
 * bean's action): 100 logged in, 101 the UserInfo, 102 authcookie, 103 uid, 107 vip valid, 108,
 * 111, 112, 113 the fun, main, sport and tennis vip; 201 logout; 216 login by the token in
 * bundle; 219 a one-time token of the signed-in user; 317 an authorization the user cancelled.
 */
public class PassportModule implements ICommunication<PassportExBean> {

    @Override
    public Object getDataFromModule(PassportExBean bean) {
        UserInfo user = PassportSdk.getCurrentUser();
        // The login response is fetched only while logged in; otherwise it stays null and actions
        // 108 to 113 answer false.
        UserInfo.LoginResponse response = PassportSdk.isLogin() ? user.getLoginResponse() : null;
        // 0x3fffff keeps the low 22 bits, so an action of 0x400064 is handled as 100 (0x64).
        switch (bean.getAction() & 0x3fffff) {
            case 100:
                return PassportSdk.isLogin();
            case 101:
                return user;
            case 102:
                return PassportUtils.getAuthCookie();
            case 103:
                return LoginRequester.getInstance().getUserId();
            case 107:
                return LoginManager.getInstance().isVip();
            case 108:
                return response != null && isValid(response.funVip);
            case 111:
                return response != null && isValid(response.vip);
            case 112:
                return response != null && isValid(response.sportVip);
            case 113:
                return response != null && isValid(response.tennisVip);
            default:
                // Unknown actions answer null.
                return null;
        }
    }

    private static boolean isValid(UserInfo.Vip vip) {
        // A vip counts only with status "1"; a missing vip entry is not valid.
        return vip != null && "1".equals(vip.status);
    }

    @Override
    public void sendDataToModule(PassportExBean bean) {
        switch (bean.getAction() & 0x3fffff) {
            case 201:
                LoginRequester.getInstance().logout();
                break;
            case 317:
                // Dropping the stored authorization call is the whole answer to a cancel.
                LoginManager.getInstance().setAuthorizationCall(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void getDataFromModule(PassportExBean bean, final ResultCallback callback) {
        switch (bean.getAction() & 0x3fffff) {
            case 216:
                LoginRequester.getInstance().loginByToken(bean.bundle.getString("token"), new LoginCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        // A refusal fails with the server's message; the code is not passed on.
                        callback.onFail(msg);
                    }

                    @Override
                    public void onNetworkError() {
                        // A network error fails with null, which a caller can't tell from a
                        // refusal without a message.
                        callback.onFail(null);
                    }
                });
                break;
            case 219:
                InterflowLoginHelper.getAuthToken(new InterflowCallback() {
                    @Override
                    public void onSuccess(String token) {
                        callback.onSuccess(token);
                    }

                    @Override
                    public void onFail() {
                        // No reason reaches the caller when the token can't be had.
                        callback.onFail(null);
                    }
                });
                break;
            default:
                // Covers the synchronous actions, so 201 or 317 sent here only answer null through
                // onSuccess, without logging out or clearing anything.
                callback.onSuccess(getDataFromModule(bean));
                break;
        }
    }
}
