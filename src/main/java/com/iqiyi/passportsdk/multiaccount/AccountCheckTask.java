/*
 * Asks the passport server which accounts use the listener's phone number, and hands the listener
 * a MultiAccountResult, or null when the request fails. check posts the number and builds the
 * result from data.accounts. choose records the picked account in LoginManager and passes its
 * token to the listener. loginByToken then lets LoginRequester log in with that token.
 */
package com.iqiyi.passportsdk.multiaccount;

import com.iqiyi.passportsdk.api.callback.ApiCallback;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.http.PassportHttp;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.request.LoginRequester;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Checks the number's accounts that this device has signed in to: the passport lists each with a
 * one-time token, and a chosen account logs in by its token. A check that fails lists none.
 */
public class AccountCheckTask implements AccountCheckManager.Checker {

    /**
     * Supplies the phone number for each check, and receives both the account list and the chosen
     * account's token.
     */
    private final AccountCheckManager.CheckListener listener;

    public AccountCheckTask(AccountCheckManager.CheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void check() {
        PassportHttp.post("/passport/multi_account/check", new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                MultiAccountResult params = new MultiAccountResult();
                JSONObject data = result.optJSONObject("data");
                // A response without data, or data without accounts, skips the loop and yields an
                // empty list with hasMultiAccount false.
                JSONArray accounts = data == null ? null : data.optJSONArray("accounts");
                for (int i = 0; accounts != null && i < accounts.length(); i++) {
                    MultiAccountResult.Account account = new MultiAccountResult.Account();
                    account.name = accounts.optJSONObject(i).optString("nickname");
                    account.phone = accounts.optJSONObject(i).optString("phone");
                    account.token = accounts.optJSONObject(i).optString("token");
                    params.accounts.add(account);
                }
                // A single account is not a choice: two entries give true, while one or none give
                // false, and the list is passed on either way.
                params.hasMultiAccount = params.accounts.size() > 1;
                listener.onMultiAccountLoaded(params);
            }

            @Override
            public void onFailed(Object error) {
                listener.onMultiAccountLoaded(null);
            }
        }, "phone", listener.getPhoneNumber());
    }

    @Override
    public void choose(MultiAccountResult.Account account) {
        LoginManager.getInstance().setCurrentMultiAccount(account);
        // The two leading arguments are null here; only the chosen account's token is handed on.
        listener.onCheckResult(null, null, account.token);
    }

    @Override
    public void loginByToken(String token, LoginCallback callback) {
        LoginRequester.getInstance().loginByToken(token, callback);
    }
}
