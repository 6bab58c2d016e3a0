package org.velreren.android.video.ui.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.ParamUtils;

import org.velreren.android.video.ui.account.base.A_BaseUIPageActivity;
import org.velreren.android.video.ui.account.login.LoginByResnsUI;
import org.velreren.android.video.ui.account.login.LoginBySMSUI;
import org.velreren.android.video.ui.account.register.PhoneRegisterUI;

/**
 * The account pages' host. The extra "actionid" picks the first page: 4 register, 17 login (the
 * last third-party account, else SMS), anything else the SMS page; the other extras (phoneNumber,
 * areaCode, TRANSFERDATA ...) go to it. A page id is an EntranceType's ordinal.
 */
public class PhoneAccountActivity extends A_BaseUIPageActivity {

    /** The page table: pages without one of their own are done on the SMS page, UNDERLOGIN ends. */
    public enum EntranceType {
        LOGIN_SMS(LoginBySMSUI.class),
        LOGIN_RESNS(LoginByResnsUI.class),
        REGISTER(PhoneRegisterUI.class),
        VERIFICATION_PHONE_ENTRANCE(LoginBySMSUI.class),
        INSPECT_SAFE_PAGE(LoginBySMSUI.class),
        PRIMARYDEVICE(LoginBySMSUI.class),
        UNDERLOGIN(null);

        final Class<? extends Fragment> page;

        EntranceType(Class<? extends Fragment> page) {
            this.page = page;
        }
    }

    private TextView topRightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psdk_phone_account);
        topRightButton = (TextView) findViewById(R.id.btn_top_right);
        findViewById(R.id.phoneTitleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (savedInstanceState == null) {
            int action = ParamUtils.getInt(getIntent(), "actionid", 1);
            EntranceType page = action == 4 ? EntranceType.REGISTER
                    : action == 17 ? EntranceType.LOGIN_RESNS : EntranceType.LOGIN_SMS;
            Bundle data = getIntent().getBundleExtra("TRANSFERDATA");
            replaceUIPage(page.ordinal(), false, data != null ? data : getIntent().getExtras());
        }
    }

    @Override
    protected Class<? extends Fragment> getPageClass(int pageId) {
        return EntranceType.values()[pageId].page;
    }

    @Override
    protected int getContainerId() {
        return R.id.phone_account_container;
    }

    public TextView getTopRightButton() {
        return topRightButton;
    }
}
