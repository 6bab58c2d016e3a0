/*
 * Binds the typed number to the signed-in account: submit hands phoneNumber, areaCode and biz type
 * 2 to InspectBizUtils.bindPhone, and reports bind_phone as the page name.
 */
package org.velreren.android.video.ui.account.inspection;

import org.velreren.android.video.ui.account.R;

/**
 * The bind page (VERIFICATION_PHONE_ENTRANCE): the number typed here is bound to the signed-in
 * account (action 2).
 */
public class BindPhoneUI extends AbsInspectPhoneUI {

    @Override
    protected int getTitleRes() {
        return R.string.psdk_bind_phone;
    }

    @Override
    protected void submit() {
        InspectBizUtils.bindPhone(mActivity, phoneNumber, areaCode, getBizType(), true, getRpage());
    }

    @Override
    protected int getBizType() {
        return 2;
    }

    @Override
    protected String getPageTag() {
        return "BindPhoneUI";
    }

    @Override
    protected String getRpage() {
        return "bind_phone";
    }
}
