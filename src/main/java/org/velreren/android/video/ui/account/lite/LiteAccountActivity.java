/*
 * Entry activity of the lite login flow. show starts it with the caller's action in the actionid
 * extra. onCreate picks the first lite page from the last login way and type kept in
 * AccountSpUtils.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.util.AccountSpUtils;

/**
 * The host of the lite account pages: a see-through activity showing, at its bottom, the re-login
 * page of the last login way (by SMS to the account's number, or the third-party account), else the
 * lite SMS login page (action 16, the one its callers give). The carrier is asked for this device's
 * number first, for the one-tap entry. The page closes the host when it is done.
 */
public class LiteAccountActivity extends AccountBaseActivity {

    public static void show(Activity activity, int action) {
        activity.startActivity(new Intent(activity, LiteAccountActivity.class).putExtra("actionid", action));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on a first creation. After a recreation the fragment manager restores the
        // dialog already shown, so adding a page again would stack a second one and prefetch the
        // number twice.
        if (savedInstanceState == null) {
            PassportSdk.getClient().getSnsHelper().prefetchMobilePhone(this, null);
            // The SMS re-login needs both a last way of LoginBySMSUI and a non-empty current
            // account. Failing that, any nonzero last login type gives the third-party re-login,
            // and a type of 0 falls through to the plain SMS login page.
            if ("LoginBySMSUI".equals(AccountSpUtils.getLastLoginWay())
                    && !TextUtils.isEmpty(PassportSdk.getCurrentUser().getUserAccount())) {
                LiteReSmsLoginUI.show(this);
            } else if (AccountSpUtils.getLastLoginType() != 0) {
                LiteReSnsLoginUI.show(this);
            } else {
                LiteSmsLoginUI.show(this);
            }
        }
    }
}
