/*
 * onCreate first hands the intent on when another activity should handle it; otherwise it resolves
 * a page id that replaceUIPage turns back into a fragment class through getPageClass. The enum's
 * declaration order is therefore part of the contract: ids are ordinals, passed around as ints and
 * looked up with values()[id]. Routing happens only on a fresh start; after recreation the
 * fragment manager restores the page that was shown.
 */
package org.velreren.android.video.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.ParamUtils;

import org.velreren.android.video.ui.account.base.A_BaseUIPageActivity;
import org.velreren.android.video.ui.account.inspection.BindPhoneUI;
import org.velreren.android.video.ui.account.inspection.InspectSafeUI;
import org.velreren.android.video.ui.account.inspection.PrimaryDeviceUI;
import org.velreren.android.video.ui.account.interflow.AuthorizationActivity;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.android.video.ui.account.login.LoginByResnsUI;
import org.velreren.android.video.ui.account.login.LoginBySMSUI;
import org.velreren.android.video.ui.account.register.PhoneRegisterUI;
import org.velreren.android.video.ui.account.util.AccountSpUtils;

/**
 * The account pages' host. The extra "actionid" picks the first page: 4 register, 9 the primary
 * device, 17 login (the last third-party account, else SMS), anything else the SMS page; the other
 * extras (phoneNumber, areaCode, TRANSFERDATA ...) go to it. A page id is an EntranceType's
 * ordinal. The SMS page is asked of the partner app first (InterflowActivity) unless skipInterflow
 * says it was; an authorization call (INTENT_LOGINCALL) opens AuthorizationActivity, which answers
 * the caller.
 */
public class PhoneAccountActivity extends A_BaseUIPageActivity {

    /** The page table; UNDERLOGIN ends. */
    public enum EntranceType {
        /**
         * Declaration order is the page id: inserting or reordering constants changes which page
         * an existing id opens.
         */
        LOGIN_SMS(LoginBySMSUI.class),
        LOGIN_RESNS(LoginByResnsUI.class),
        REGISTER(PhoneRegisterUI.class),
        VERIFICATION_PHONE_ENTRANCE(BindPhoneUI.class),
        INSPECT_SAFE_PAGE(InspectSafeUI.class),
        PRIMARYDEVICE(PrimaryDeviceUI.class),
        /**
         * Its null page makes replaceUIPage finish the activity, so passing UNDERLOGIN's ordinal
         * closes the account flow.
         */
        UNDERLOGIN(null);

        final Class<? extends Fragment> page;

        EntranceType(Class<? extends Fragment> page) {
            this.page = page;
        }
    }

    /**
     * Exposed through getTopRightButton, so that a page can change the title bar's right button.
     */
    private TextView topRightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psdk_phone_account);
        topRightButton = (TextView) findViewById(R.id.btn_top_right);
        // The title bar's back arrow acts like the system back key, popping a back-stacked page
        // before closing the activity.
        findViewById(R.id.phoneTitleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Skipped on recreation, so the restored page is not replaced and no second hand-off is
        // started.
        if (savedInstanceState == null) {
            // Checked before actionid, so an authorization call wins whatever page was asked for;
            // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on to
            // AuthorizationActivity.
            if (ParamUtils.getParcelableExtra(getIntent(), "INTENT_LOGINCALL") != null) {
                startActivity(new Intent(this, AuthorizationActivity.class).putExtras(getIntent())
                        .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                // Finishing right after starting the hand-off keeps this activity out of the back
                // stack.
                finish();
                return;
            }
            // A missing actionid defaults to 1, which falls to the SMS page. E.g. actionid 17 with
            // last login type 0 also gives LOGIN_SMS, and with any other stored type LOGIN_RESNS.
            int action = ParamUtils.getInt(getIntent(), "actionid", 1);
            EntranceType page = action == 4 ? EntranceType.REGISTER : action == 9 ? EntranceType.PRIMARYDEVICE
                    : action == 17 && AccountSpUtils.getLastLoginType() != 0 ? EntranceType.LOGIN_RESNS : EntranceType.LOGIN_SMS;
            // Without skipInterflow=true, every request for the SMS page is sent to
            // InterflowActivity again.
            if (page == EntranceType.LOGIN_SMS && !getIntent().getBooleanExtra("skipInterflow", false)) {
                InterflowActivity.start(this);
                finish();
                return;
            }
            // A TRANSFERDATA bundle replaces the other extras entirely; without it the page gets
            // all of the intent's extras, actionid included.
            Bundle data = getIntent().getBundleExtra("TRANSFERDATA");
            // addToBackStack is false: the first page is the root, so pressing back on it leaves
            // the activity.
            replaceUIPage(page.ordinal(), false, data != null ? data : getIntent().getExtras());
        }
    }

    @Override
    protected Class<? extends Fragment> getPageClass(int pageId) {
        // An id outside 0..6 throws ArrayIndexOutOfBoundsException; 6 (UNDERLOGIN) yields null,
        // which the base class treats as the end.
        return EntranceType.values()[pageId].page;
    }

    @Override
    protected int getContainerId() {
        // The container in psdk_phone_account that holds every page; replaceUIPage also checks it
        // when deciding about the back stack.
        return R.id.phone_account_container;
    }

    public TextView getTopRightButton() {
        return topRightButton;
    }
}
