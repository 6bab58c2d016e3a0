package com.iqiyi.passportsdk.multiaccount;

import com.iqiyi.passportsdk.callback.LoginCallback;

/**
 * The check for other accounts of this device before login: the checker runs it, the listener
 * hears its result and the user's choice.
 */
public class AccountCheckManager {

    public interface CheckListener {
        void onMultiAccountLoaded(PlayParams params);

        void onCheckResult(String code, String msg, String token);
    }

    public interface Checker {
        void check();

        void loginByToken(String token, LoginCallback callback);
    }
}
