/*
 * Receives an external interflow intent, validates it, and forwards all its extras to the phone
 * account page when the calling package is non-empty and accepted by InterflowPackages. A rejected
 * caller gets the TOKEN_FAILED marker instead. This activity shows no view and always finishes at
 * the end of onCreate.
 */
package org.velreren.android.video.ui.account.interflow;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.passportsdk.utils.ParamUtils;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.interflow.InterflowManager;
import com.iqiyi.passportsdk.interflow.utils.InterflowPackages;
import com.iqiyi.passportsdk.interflow.core.InterflowIntentChecker;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

public class InterflowTransferActivity extends AccountBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // An intent that fails the check gets no reply at all, and the page simply finishes.
        if (InterflowIntentChecker.getInstance().checkIntent(intent)) {
            String callingPackage = ParamUtils.getCallingPackage(this);
            PassportLog.log("InterflowTransferActivity", "callingPackage:" + callingPackage);
            // only trusted callers are forwarded to the login page
            if (!TextUtils.isEmpty(callingPackage) && InterflowPackages.isTrustedCaller(this, callingPackage)) {
                Intent transferIntent = new Intent(InterflowTransferActivity.this, PhoneAccountActivity.class);
                transferIntent.putExtras(intent);
                // FORWARD_RESULT makes the account page's result go back to the app that started
                // this page, not to this page.
                transferIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(transferIntent);
            } else {
                InterflowManager.sendTokenToCaller(this, "TOKEN_FAILED");
            }
        }
        finish(0, 0);
    }
}
