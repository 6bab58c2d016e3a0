/*
 * Adds an account check that may run before login on login pages. startAccountCheck either runs an
 * AccountCheckTask or goes straight to goToLogin. The task reports to onMultiAccountLoaded, which
 * shows a MultiAccountDialog when several accounts exist. The dialog's cancel button also leads to
 * goToLogin. onCheckResult closes that dialog and then logs in by token, routes to phone
 * verification, shows an error dialog, or reports a network failure.
 */
package org.velreren.android.video.ui.account.login;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.multiaccount.AccountCheckManager;
import com.iqiyi.passportsdk.multiaccount.AccountCheckTask;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResult;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.utils.PassportStats;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.mdevice.MDeviceManager;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseUIPage;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.MultiAccountDialog;

public abstract class AbsMultiAccountUI extends AccountBaseUIPage implements AccountCheckManager.CheckListener {
   /**
    * Created in startAccountCheck. Both the dialog and onCheckResult use it, so the check must
    * have started first.
    */
   private AccountCheckManager.Checker accountChecker;
   /**
    * Created only when the loaded result has multiple accounts. onCheckResult dismisses it, so it
    * expects this dialog to exist.
    */
   private MultiAccountDialog accountDialog;

   @Override
   public void onMultiAccountLoaded(MultiAccountResult params) {
      // The loading bar shown by startAccountCheck is cleared before either branch runs.
      this.mActivity.dismissLoadingBar();
      // A null result, or one without multiple accounts, goes straight to normal login.
      if (params != null && params.hasMultiAccount) {
         this.accountDialog = new MultiAccountDialog();
         this.accountDialog.setOnCanclClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               AbsMultiAccountUI.this.goToLogin();
            }
         });
         this.accountDialog.setData(this.accountChecker, params, this.mActivity);
         this.accountDialog.show(this.mActivity.getSupportFragmentManager(), "multiAccount");
      } else {
         this.goToLogin();
      }

   }

   @Override
   public void onCheckResult(String code, String msg, String token) {
      // A non-null token wins over any code or message. Code P00606 is checked next, then msg.
      this.accountDialog.dismiss();
      if (token != null) {
         this.mActivity.showLoginLoadingBar(this.mActivity.getString(R.string.psdk_loading_wait));
         this.accountChecker.loginByToken(token, new LoginCallback() {
            @Override
            public void onFailed(String code, String msg) {
               AbsMultiAccountUI.this.mActivity.dismissLoadingBar();
               // Passing null message and code shows the generic error dialog.
               AccountDialogs.show(AbsMultiAccountUI.this.mActivity, null, null, AbsMultiAccountUI.this.getRpage());
            }

            @Override
            public void onNetworkError() {
               AbsMultiAccountUI.this.mActivity.dismissLoadingBar();
               PassportStats.sendPingback("psprt_timeout", AbsMultiAccountUI.this.getRpage());
               PassportSdk.getUiHelper().showToast(AbsMultiAccountUI.this.mActivity, AbsMultiAccountUI.this.mActivity.getString(R.string.psdk_tips_network_fail_and_try));
            }

            @Override
            public void onSuccess() {
               AbsMultiAccountUI.this.mActivity.dismissLoadingBar();
               MultiAccountResult.Account account = LoginManager.getInstance().getCurrentMultiAccount();
               // The chosen account's name is put into the message, or an empty string if there is
               // no current account.
               String str = String.format(AbsMultiAccountUI.this.mActivity.getString(R.string.psdk_use_account_login), account != null ? account.name : "");
               PassportSdk.getUiHelper().showToast(AbsMultiAccountUI.this.mActivity, str);
               // After a successful token login the whole activity finishes.
               AbsMultiAccountUI.this.mActivity.finish();
            }
         });
      } else if (code != null && "P00606".equals(code)) {
         MDeviceManager.getInstance().setEntrance(4);
         Bundle bundle = new Bundle();
         // The current account's phone is passed to the verification page, or an empty string if
         // there is none.
         String uname = LoginManager.getInstance().getCurrentMultiAccount() != null ? LoginManager.getInstance().getCurrentMultiAccount().phone : "";
         bundle.putString("phoneNumber", uname);
         this.mActivity.replaceUIPage(PhoneAccountActivity.EntranceType.VERIFICATION_PHONE_ENTRANCE.ordinal(), true, bundle);
      } else if (msg != null) {
         AccountDialogs.show(this.mActivity, msg, code, this.getRpage());
      } else {
         // With no token, no matching code and no message, the result is treated as a timeout: a
         // pingback is sent and the network toast is shown.
         PassportStats.sendPingback("psprt_timeout", this.getRpage());
         PassportSdk.getUiHelper().showToast(this.mActivity, this.mActivity.getString(R.string.psdk_tips_network_fail_and_try));
      }

   }

   protected void startAccountCheck() {
      // The check runs only when the feature is enabled and not skipped. Otherwise login starts at
      // once.
      if (PassportSdk.getSdkConfig().isMultiAccountEnabled() && !PassportSdk.getSdkConfig().isMultiAccountSkipped()) {
         this.mActivity.showLoginLoadingBar(this.getString(R.string.psdk_loading_wait));
         this.accountChecker = new AccountCheckTask(this);
         this.accountChecker.check();
      } else {
         this.goToLogin();
      }
   }

   /**
    * Called for a cancel, a single account, a disabled check or an empty result.
    */
   protected abstract void goToLogin();
}
