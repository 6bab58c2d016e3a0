/*
 * Register page: it inflates its layout, fills in the default area and any signed-in number, then
 * lets a phone number carried in the activity's transform data win over both. Submitting copies
 * the typed number into phoneNumber and requests a code of biz type 1.
 */
package org.velreren.android.video.ui.account.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

/**
 * The register page: the number (from the login page's data, else typed) gets a register code;
 * entering it creates the account and signs in.
 */
public class PhoneRegisterUI extends AbsGetSmsCodeUI {

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_register;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // Stored before initView because the inherited view lookups search mContentView.
        mContentView = contentView;
        initView();
        fillInputs();
        Object data = mActivity.getTransformData();
        // Only a Bundle with a non-empty phoneNumber replaces what fillInputs put in; any other
        // transform data is ignored.
        if (data instanceof Bundle && !TextUtils.isEmpty(((Bundle) data).getString("phoneNumber"))) {
            phoneInput.setText(((Bundle) data).getString("phoneNumber"));
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = phoneInput.getText().toString();
                sendSmsCode(false);
            }
        });
        ((PhoneAccountActivity) mActivity).getTopRightButton().setVisibility(View.GONE);
        afterViewCreated();
    }

    @Override
    protected int getBizType() {
        return 1;
    }

    @Override
    protected String getPageTag() {
        return "PhoneRegisterUI";
    }

    @Override
    protected String getRpage() {
        return "register";
    }
}
