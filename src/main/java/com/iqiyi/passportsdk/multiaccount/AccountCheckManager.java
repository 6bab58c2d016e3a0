/*
 * Declares the two sides of the other-accounts check. A Checker runs check and choose, and a
 * CheckListener supplies the phone number and receives the loaded accounts and the result for the
 * chosen account.
 */
package com.iqiyi.passportsdk.multiaccount;

import com.iqiyi.passportsdk.callback.LoginCallback;

/**
 * The check for other accounts of this device before login: the checker runs it, the listener
 * hears its result and the user's choice.
 */
public class AccountCheckManager {

    public interface CheckListener {
        /** The number the login is for. */
        String getPhoneNumber();

        void onMultiAccountLoaded(MultiAccountResult params);

        /**
         * The token reported here is what Checker.loginByToken takes to sign in as the chosen
         * account.
         */
        void onCheckResult(String code, String msg, String token);
    }

    public interface Checker {
        void check();

        /** The user chose this account: the listener hears its token. */
        void choose(MultiAccountResult.Account account);

        void loginByToken(String token, LoginCallback callback);
    }
}
