/*
 * Formats a phone number for display by masking its middle digits and putting the area code in
 * front when needed.
 */
package org.velreren.android.video.ui.account.util;

import android.text.TextUtils;

/**
 * A phone number as the account pages show it: the middle digits masked, the area code before it
 * unless it is mainland China's.
 */
public class AccountIdUtils {

    public static String formatPhone(String areaCode, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        // Strings of 7 or more characters keep their first 3 and last 4, so 12345678 gives
        // 123****5678 and 1234567 gives 123****4567; shorter strings show unmasked.
        String masked = phone.length() < 7 ? phone
                : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        // An empty area code or 86 gives the bare mask; 852 gives +852 123****5678.
        return TextUtils.isEmpty(areaCode) || "86".equals(areaCode) ? masked : "+" + areaCode + " " + masked;
    }
}
