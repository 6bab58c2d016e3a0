/*
 * Safety-check page. Submit only sends an SMS code through the base class. The code's biz type is
 * read from the host's transform data on each call, so this one page serves whichever account
 * action asked for the check.
 */
package org.velreren.android.video.ui.account.inspection;

import android.os.Bundle;

import org.velreren.android.video.ui.account.R;

/**
 * The safety check (INSPECT_SAFE_PAGE) of an account action that asked for one: a code of that
 * action (page_action_vcode) goes to the number; entered in LiteSmsVerifyUI, it goes with the
 * action's step.
 */
public class InspectSafeUI extends AbsInspectPhoneUI {

    @Override
    protected int getTitleRes() {
        return R.string.psdk_inspect_safe;
    }

    @Override
    protected void submit() {
        sendSmsCode(false);
    }

    @Override
    protected int getBizType() {
        Object data = mActivity.getTransformData();
        // A missing Bundle, or a Bundle without page_action_vcode, gives 0, since getInt defaults
        // to 0.
        return data instanceof Bundle ? ((Bundle) data).getInt("page_action_vcode") : 0;
    }

    @Override
    protected String getPageTag() {
        return "InspectSafeUI";
    }

    @Override
    protected String getRpage() {
        return "inspect_safe";
    }
}
