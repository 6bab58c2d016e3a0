/*
 * Lets the user pick a gender in a half-screen dialog and saves it to the account. Checking a
 * radio button sets the gender field and enables save; save sends the value through
 * PassportAccountApi.updatePersonalInfo, and the callback either writes it into the cached login
 * response and moves on, or shows an error. Moving on clears the gender-pending flag in
 * LiteInfoNavigator, then opens the birthday dialog if that step is still pending or leaves the
 * flow otherwise. showLoading and hideLoading switch the save button together with the activity's
 * loading bar, so the button cannot be tapped while a request is running.
 */
package org.velreren.android.video.ui.account.lite.info.page.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportAccountApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.callback.ApiCallback;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.lite.LiteBaseFragment;
import org.velreren.android.video.ui.account.lite.info.page.widget.LiteInfoNavigator;

public class LiteGenderUI extends LiteBaseFragment {

    private View rootView;
    private TextView titleView;
    private ImageView closeView;
    private RadioGroup genderGroup;
    private TextView saveView;
    /**
     * Gender code sent to the server: "-1" until a choice is made, then "1" or "0" from the radio
     * listener.
     */
    private String gender = "-1";

    public static void showDialog(FragmentActivity activity) {
        new LiteGenderUI().show(activity.getSupportFragmentManager(), "LiteGenderUI");
    }

    protected View createContentView() {
        return View.inflate(activity, R.layout.psdk_half_info_gender_select, null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = createContentView();
        titleView = rootView.findViewById(R.id.psdk_half_info_title);
        closeView = rootView.findViewById(R.id.psdk_half_info_close);
        genderGroup = rootView.findViewById(R.id.psdk_half_info_gender_group);
        saveView = rootView.findViewById(R.id.psdk_half_info_save);

        titleView.setText(R.string.psdk_half_info_select_gender_title);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the left option maps to "1"; any other checked id maps to "0", including
                // -1, which RadioGroup reports when the group is cleared.
                if (checkedId == R.id.psdk_half_info_images_left) {
                    gender = "1";
                } else {
                    gender = "0";
                }
                saveView.setEnabled(true);
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // Every argument except the third is an empty string, so gender is the only value
                // this request carries.
                PassportAccountApi.updatePersonalInfo("", "", gender, "", "", "", "", "", "", "", "", new ApiCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        onSaveResult((String) o);
                    }

                    public void onSaveResult(String result) {
                        // The callback can arrive after the dialog has gone; isAdded() keeps it
                        // from touching a detached fragment and its activity.
                        if (!isAdded()) return;
                        hideLoading();
                        // Only the exact string "success" counts as saved; null, empty or any
                        // other text goes to the error branches.
                        if (!TextUtils.isEmpty(result) && result.equals("success")) {
                            UserInfo userInfo = PassportSdk.getCurrentUser();
                            // Writing into the cached user keeps the locally stored gender in step
                            // with the server without fetching the profile again.
                            userInfo.getLoginResponse().gender = gender;
                            PassportSdk.setCurrentUser(userInfo);
                            PassportSdk.getUiHelper().showToast(activity, R.string.psdk_half_info_save_success);
                            proceedAfterSave();
                        } else {
                            if (result != null && result.startsWith("P00181")) {
                                // The tips dialog shows the text after the first '#'; with no '#',
                                // indexOf returns -1, so substring(0) shows the whole result.
                                int index = result.indexOf("#");
                                AccountDialogs.showTipsDialog(activity, result.substring(index + 1), null);
                            } else {
                                PassportSdk.getUiHelper().showToast(activity, R.string.psdk_half_info_save_failed);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Object o) {
                        if (!isAdded()) return;
                        hideLoading();
                        PassportSdk.getUiHelper().showToast(activity, R.string.psdk_tips_network_fail_and_try);
                    }
                });
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        return createDialog(rootView);
    }

    private void proceedAfterSave() {
        // 需要生日时显示生日选择, 否则直接退出.
        LiteInfoNavigator.setGenderPending(false);
        if (LiteInfoNavigator.isBirthdayPending()) {
            // Dismissing first means only one step of the flow is on screen when LiteBirthUI
            // opens.
            dismiss();
            LiteBirthUI.showDialog(activity);
        } else {
            exitPage();
        }
    }

    @Override
    public void showLoading() {
        // Save stays disabled while the request runs; hideLoading re-enables it on both the
        // success and the failure paths.
        saveView.setEnabled(false);
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void hideLoading() {
        saveView.setEnabled(true);
        activity.dismissLoadingBar();
    }

    @Override
    protected void onBackPressed() {
        exitPage();
    }
}
