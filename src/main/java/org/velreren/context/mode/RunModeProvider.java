/*
 * getAreaMode reads the default locale on every call, so a locale change shows at once, and
 * getMode turns that area into lower-case text.
 */
package org.velreren.context.mode;

import java.util.Locale;

/**
 * The region the app runs for, taken from the device's locale (zh-TW, zh-HK, else mainland), and
 * whether the restricted mode is on.
 */
public class RunModeProvider {

    public enum AreaMode { CN, HK, TW }

    /** No part of the app turns the restricted mode on. */
    private static boolean restrictedMode = false;

    public static AreaMode getAreaMode() {
        Locale locale = Locale.getDefault();
        if ("zh".equals(locale.getLanguage())) {
            if ("TW".equals(locale.getCountry())) {
                return AreaMode.TW;
            }
            if ("HK".equals(locale.getCountry())) {
                return AreaMode.HK;
            }
        }
        // Any other Chinese region, or any other language, gives CN.
        return AreaMode.CN;
    }

    /** The area as the "mode" request parameter: "cn", "hk" or "tw". */
    public static String getMode() {
        // Locale.ROOT keeps the lower-casing the same whatever the device's locale, so TW gives
        // "tw".
        return getAreaMode().name().toLowerCase(Locale.ROOT);
    }

    public static boolean isRestrictedMode() {
        return restrictedMode;
    }
}
