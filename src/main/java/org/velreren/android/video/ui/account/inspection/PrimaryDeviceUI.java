/*
 * Makes this device the account's primary one. Submit calls InspectBizUtils.setPrimaryDevice with
 * biz type 11, the typed number and area code, and the account email taken from PassportUtils, and
 * reports primary_device as the page.
 */
package org.velreren.android.video.ui.account.inspection;

import com.iqiyi.passportsdk.PassportUtils;

import org.velreren.android.video.ui.account.R;

/**
 * The primary device page (PRIMARYDEVICE): makes this device the signed-in account's primary one
 * (action 11), in place of another if it had one.
 */
public class PrimaryDeviceUI extends AbsInspectPhoneUI {

    @Override
    protected int getTitleRes() {
        return R.string.psdk_primary_device;
    }

    @Override
    protected void submit() {
        InspectBizUtils.setPrimaryDevice(mActivity, getBizType(), phoneNumber, areaCode, PassportUtils.getEmail(), true, getRpage());
    }

    @Override
    protected int getBizType() {
        return 11;
    }

    @Override
    protected String getPageTag() {
        return "PrimaryDeviceUI";
    }

    @Override
    protected String getRpage() {
        return "primary_device";
    }
}
