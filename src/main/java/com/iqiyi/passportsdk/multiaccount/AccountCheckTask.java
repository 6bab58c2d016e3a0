package com.iqiyi.passportsdk.multiaccount;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.request.LoginRequester;

/**
 * Checks this device's accounts: the SDK keeps one signed-in account per device, so the check
 * reports the current one and no choice. A chosen account logs in by its token.
 */
public class AccountCheckTask implements AccountCheckManager.Checker {

    private final AccountCheckManager.CheckListener listener;

    public AccountCheckTask(AccountCheckManager.CheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void check() {
        PlayParams params = new PlayParams();
        if (PassportSdk.isLogin()) {
            PlayParams.Account account = new PlayParams.Account();
            account.name = PassportSdk.getCurrentUser().getUserName();
            account.phone = PassportSdk.getCurrentUser().getUserAccount();
            params.accounts.add(account);
        }
        params.hasMultiAccount = params.accounts.size() > 1;
        listener.onMultiAccountLoaded(params);
    }

    @Override
    public void loginByToken(String token, LoginCallback callback) {
        LoginRequester.getInstance().loginByToken(token, callback);
    }
}
