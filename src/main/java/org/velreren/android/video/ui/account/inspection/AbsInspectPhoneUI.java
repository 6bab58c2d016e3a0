/*
 * Shared page for the phone-number account steps. After the base SMS-code page builds its views
 * and fills the inputs, a number handed over in the host's Bundle replaces the filled one. The
 * subclass's title is then shown. The submit button stores the typed number in phoneNumber and
 * then calls the subclass's submit. Subclasses supply only the title, the step and the biz type.
 */
package org.velreren.android.video.ui.account.inspection;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.register.AbsGetSmsCodeUI;

/**
 * A page of the signed-in account's phone: its title, the number (the one it was opened with, else
 * the account's) and a submit that runs the page's step.
 */
public abstract class AbsInspectPhoneUI extends AbsGetSmsCodeUI {

    protected abstract int getTitleRes();

    protected abstract void submit();

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_inspect_phone;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        mContentView = contentView;
        initView();
        fillInputs();
        Object data = mActivity.getTransformData();
        // Only a non-empty phoneNumber in the transform data overrides the filled number. Its
        // areaCode is read with the current areaCode as default, so a Bundle without one keeps the
        // filled area code.
        if (data instanceof Bundle && !TextUtils.isEmpty(((Bundle) data).getString("phoneNumber"))) {
            areaCode = ((Bundle) data).getString("areaCode", areaCode);
            phoneInput.setText(((Bundle) data).getString("phoneNumber"));
        }
        ((TextView) mContentView.findViewById(R.id.tv_title)).setText(getTitleRes());
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read at the moment of the tap, so submit sees what is typed then,
                // not what was filled at start.
                phoneNumber = getPhoneNumber();
                submit();
            }
        });
        ((PhoneAccountActivity) mActivity).getTopRightButton().setVisibility(View.GONE);
        afterViewCreated();
    }
}
