/*
 * Lets the user pick a birth date in a half-screen dialog and saves it to their account profile.
 * onCreateDialog builds the view, presets the picker to today and keeps Save disabled while the
 * calendar selection equals today. Pressing Save runs checkBirthDate, which rejects future dates
 * with a toast and otherwise stores the choice in birthDate as a timestamp string. The network
 * update sends that field, and on success the same value is written into the cached current user
 * before the page exits. Close finishes the host activity, while back only exits this page.
 */
package org.velreren.android.video.ui.account.lite.info.page.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportAccountApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.api.callback.ApiCallback;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.Calendar;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.editinfo.TempImageUtils;
import org.velreren.android.video.ui.account.lite.LiteBaseFragment;
import org.velreren.android.video.ui.account.lite.info.page.widget.LiteInfoNavigator;
import org.velreren.android.video.ui.account.view.CustomDatePicker;

public class LiteBirthUI extends LiteBaseFragment {
    private View rootView;
    private TextView titleView;
    private ImageView closeView;
    private CustomDatePicker datePicker;
    /**
     * Captured once when the dialog is built, so the enable/disable check for Save compares
     * against the day the dialog opened, not the current day.
     */
    private Calendar today;
    private TextView saveView;
    /**
     * Set only by checkBirthDate, which must succeed before the update call. The success callback
     * reads it again to update the cached user.
     */
    private String birthDate;

    public static void showDialog(FragmentActivity activity) {
        new LiteBirthUI().show(activity.getSupportFragmentManager(), "LiteBirthUI");
    }

    protected View createContentView() {
        // Inflating through a clone of the inflater bound to a Holo Light themed context styles
        // the date picker with that theme, whatever the host activity's theme is.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light);
        View rootView = LayoutInflater.from(activity).cloneInContext(contextThemeWrapper)
            .inflate(R.layout.psdk_half_info_birth, null);
        return rootView;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = createContentView();
        titleView = (TextView) rootView.findViewById(R.id.psdk_half_info_title);
        closeView = (ImageView) rootView.findViewById(R.id.psdk_half_info_close);
        datePicker = (CustomDatePicker) rootView.findViewById(R.id.psdk_half_info_datepicker);
        saveView = (TextView) rootView.findViewById(R.id.psdk_half_info_save);
        titleView.setText(R.string.psdk_half_info_select_birth_title);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the whole host activity instead of calling exitPage as onBackPressed
                // does.
                activity.finish();
            }
        });
        // Blocks focus for all child views of the picker, so none of its inner fields can take
        // focus.
        datePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        today = Calendar.getInstance();
        datePicker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        datePicker.getCalendarView().setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView calendarView, int year, int month, int day) {
                // Picking the current day disables Save, and any other day, past or future,
                // enables it. Future dates are rejected later by checkBirthDate, not here.
                if (year == today.get(Calendar.YEAR) && month == today.get(Calendar.MONTH)
                    && day == today.get(Calendar.DAY_OF_MONTH)) {
                    saveView.setEnabled(false);
                } else {
                    saveView.setEnabled(true);
                }
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkBirthDate fills birthDate as a side effect, so it has to run before the
                // request is built.
                if (checkBirthDate()) {
                    showLoading();
                    // Only the birth date argument carries a value; every other profile field is
                    // passed as an empty string.
                    PassportAccountApi.updatePersonalInfo((""), (""), (""),
                        birthDate, (""), (""), (""),
                        (""), (""), (""), (""), new ApiCallback<String>() {
                            @Override
                            public void onFailed(Object failure) {
                                // isAdded drops results that arrive after the fragment has been
                                // detached, when activity and string resources are no longer
                                // usable.
                                if (isAdded()) {
                                    hideLoading();
                                    PassportSdk.getUiHelper().showToast(activity, R.string.psdk_tips_network_fail_and_try);
                                }
                            }

                            @Override
                            public void onSuccess(String data) {
                                if (isAdded()) {
                                    hideLoading();
                                    // Only an exact "success" reply updates the cached user's
                                    // birthday, with the same timestamp string that was sent, and
                                    // then closes the page through onSaveSucceeded.
                                    if (!TextUtils.isEmpty(data) && data.equals(("success"))) {
                                        UserInfo userInfo = PassportSdk.getCurrentUser();
                                        userInfo.getLoginResponse().birthday = birthDate;
                                        PassportSdk.setCurrentUser(userInfo);
                                        PassportSdk.getUiHelper().showToast(activity, R.string.psdk_half_info_save_success);
                                        onSaveSucceeded();
                                    } else if (data.startsWith("")) {
                                        // The text after the first '#' is shown in a tips dialog.
                                        // With no '#', indexOf returns -1, substring(0) applies
                                        // and the whole reply is shown.
                                        int index = data.indexOf("#");
                                        AccountDialogs.showTipsDialog(activity, data.substring(index + 1), null);
                                    } else {
                                        PassportSdk.getUiHelper().showToast(activity, R.string.psdk_half_info_save_failed);
                                    }
                                }
                            }
                        });
                }
            }
        });
        return createDialog(rootView);
    }

    /**
     * Reads the picker's year, zero-based month and day and compares them with a Calendar built at
     * call time. A later year, a later month in the current year, or a later day in the current
     * month each show their own toast and return false. Otherwise it builds "year-month-day" with
     * a one-based, unpadded month; for example, year 1990, picker month 0 and day 5 give
     * "1990-1-5". It converts that to a timestamp through TempImageUtils.dateToTimestamp, stores
     * it in birthDate and returns true.
     */
    private boolean checkBirthDate() {
        boolean result = false;
        String month;
        int year = datePicker.getYear();
        int moth = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();
        Calendar calendar = Calendar.getInstance();
        if (year > calendar.get(Calendar.YEAR)) {
            PassportSdk.getUiHelper().showToast(activity, activity.getString(R.string.psdk_half_info_year_cant_set_future));
        } else {
            if (year == calendar.get(Calendar.YEAR)) {
                if (moth > calendar.get(Calendar.MONTH)) {
                    PassportSdk.getUiHelper().showToast(activity, activity.getString(R.string.psdk_half_info_month_cant_set_future));
                    return result;
                } else if (moth == calendar.get(Calendar.MONTH) && day > calendar.get(Calendar.DAY_OF_MONTH)) {
                    PassportSdk.getUiHelper().showToast(activity, activity.getString(R.string.psdk_half_info_day_cant_set_future));
                    return result;
                }
            }
            // Calendar months are zero-based, so both branches add one: picker month 8 becomes "9"
            // and 11 becomes "12".
            if (moth < 9) {
                month = ("" + (moth + 1));
            } else {
                month = ("" + (moth + 1));
            }
            birthDate = String.valueOf(TempImageUtils.dateToTimestamp((year + ("-") + month + ("-") + day)));
            result = true;
        }
        return result;
    }

    private void onSaveSucceeded() {
        // Clears the navigator's birth flag so later info pages stop asking for it, then leaves
        // the page.
        LiteInfoNavigator.setNeedBirth(false);
        exitPage();
    }

    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void hideLoading() {
        activity.dismissLoadingBar();
    }

    @Override
    protected void onBackPressed() {
        // Back only exits the page, unlike the close button, which finishes the activity.
        exitPage();
    }
}
