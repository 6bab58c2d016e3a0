/*
 * Static helpers over four boolean flags in the passport preferences. The setters write a flag,
 * the getters read it with false as default, and isInfoPending is true while any flag is set.
 * LiteSmsVerifyUI checks it after an SMS login to decide whether to open the guide.
 */
package org.velreren.android.video.ui.account.lite.info.page.widget;

import android.support.v4.app.FragmentActivity;

import com.iqiyi.passportsdk.PassportSdk;

import org.velreren.android.video.ui.account.lite.info.page.dialog.LiteInfoDefaultUI;
import org.velreren.basecore.utils.SharedPreferencesHelper;

/**
 * The steps of the profile guide still open: the fields the server asked the user to complete at
 * login (update_items, kept by LoginResponseParser in the passport preferences under NICK, ICON,
 * GENDER, BIRTHDAY). A step is closed once its field is saved.
 */
public class LiteInfoNavigator {

    private static boolean get(String key) {
        // A flag never written reads false, so nothing counts as pending until a value is stored.
        return SharedPreferencesHelper.get(PassportSdk.getContext(), key, false, PassportSdk.PREFS);
    }

    private static void set(String key, boolean pending) {
        SharedPreferencesHelper.putBoolean(PassportSdk.getContext(), key, pending, PassportSdk.PREFS);
    }

    public static boolean isGenderPending() {
        return get("GENDER");
    }

    public static boolean isBirthdayPending() {
        return get("BIRTHDAY");
    }

    public static void setNicknameNeeded(boolean pending) {
        set("NICK", pending);
    }

    public static void setAvatarPending(boolean pending) {
        set("ICON", pending);
    }

    public static void setGenderPending(boolean pending) {
        set("GENDER", pending);
    }

    public static void setNeedBirth(boolean pending) {
        set("BIRTHDAY", pending);
    }

    public static boolean isInfoPending() {
        // Stops at the first true flag. For example, BIRTHDAY alone still gives true.
        return get("NICK") || get("ICON") || isGenderPending() || isBirthdayPending();
    }

    /** Opens the guide's first step: the default nickname and avatar, kept or edited. */
    public static void openInfoGuide(FragmentActivity activity) {
        LiteInfoDefaultUI.showDialog(activity, 200);
    }
}
