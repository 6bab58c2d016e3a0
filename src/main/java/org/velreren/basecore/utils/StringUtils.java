/*
 * Text checks and conversions. isEmpty is the core emptiness test: isNotEmpty, isNullOrEmpty,
 * isValid, isEmptyOrNullText and the toInt and toFloat parsers all build on it. formatTime,
 * formatSize and the two encoders turn numbers and text into display or URL forms.
 */
package org.velreren.basecore.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Locale;

/**
 * String helpers shared by the app. "Empty" also covers the text "null" (any case, trimmed), which
 * servers send for absent values.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        // Whitespace alone is not empty: "  " trims to "", which is neither empty to TextUtils nor
        // the text "null". By contrast, " NULL " is empty.
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isNullOrEmpty(String str) {
        return isEmpty(str);
    }

    public static boolean isValid(String str) {
        return !isEmpty(str);
    }

    public static boolean isEmptyOrNullText(String str) {
        return isEmpty(str);
    }

    /** The text "null" becomes "", anything else is returned as it is. */
    public static String maskNull(String str) {
        // A null input comes back as null.
        return str != null && "null".equalsIgnoreCase(str.trim()) ? "" : str;
    }

    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyList(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** True for an optional sign followed by digits only. */
    public static boolean isNumeric(String str) {
        // "+12" and "-3" pass, while "1.5", "" and " 12" fail.
        return !TextUtils.isEmpty(str) && str.matches("[+-]?\\d+");
    }

    public static String toStr(Object obj, String defaultValue) {
        return obj == null ? defaultValue : String.valueOf(obj);
    }

    public static int toInt(Object obj) {
        return toInt(obj, 0);
    }

    /** Numbers are narrowed; text is parsed after trimming ("12.7" gives 12); anything else gives the default. */
    public static int toInt(Object obj, int defaultValue) {
        if (obj instanceof Number) {
            // intValue narrows without a range check, so a Long above Integer.MAX_VALUE wraps
            // around.
            return ((Number) obj).intValue();
        }
        // The text "null" counts as empty here, so it gives the default rather than a parse
        // failure.
        if (obj == null || isEmpty(obj.toString())) {
            return defaultValue;
        }
        String s = obj.toString().trim();
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                // Reached for decimals and exponents, so "1e3" gives 1000. The cast truncates
                // toward zero and clamps values outside the int range.
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static float toFloat(Object obj, float defaultValue) {
        if (obj instanceof Number) {
            return ((Number) obj).floatValue();
        }
        if (obj == null || isEmpty(obj.toString())) {
            return defaultValue;
        }
        try {
            // Float.parseFloat also accepts forms such as "1e3", "NaN" and "Infinity", and returns
            // them as they are.
            return Float.parseFloat(obj.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloatOr(String str, float defaultValue) {
        return toFloat(str, defaultValue);
    }

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. Negative values count as 0. */
    public static String formatTime(int millis) {
        // 3725000 ms is 3725 s, so hours 1, minutes 2 and seconds 5 give "1:02:05". 59999 ms gives
        // "00:59" because the leftover milliseconds are dropped.
        int totalSeconds = Math.max(millis, 0) / 1000;
        int seconds = totalSeconds % 60;
        // The modulo keeps minutes below 60 once hours are shown; without hours, minutes never
        // reach 60 anyway.
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String toTimeString(int millis) {
        return formatTime(millis);
    }

    public static String stringForTime(int millis) {
        return formatTime(millis);
    }

    /**
     * Byte count for display: "512B" below 1024, then one decimal with the unit letter only
     * ("1.5K", "2.0M", "1.1G"); callers append the "B" for those.
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String units = "KMGT";
        double value = bytes;
        int unit = -1;
        // bytes is at least 1024 here, so the loop runs at least once and unit never stays -1.
        // 1536 gives 1.5 and "K". The unit stops at T, so very large values show more than 1024 T.
        while (value >= 1024 && unit < units.length() - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%c", value, units.charAt(unit));
    }

    /** URL-encodes as UTF-8; null or empty text gives "". */
    public static String encode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /** Like encode, but spaces become %20 and '*' and '~' follow RFC 3986. */
    public static String encodeStrict(String str) {
        // URLEncoder has already turned any literal '+' into %2B, so every '+' left stands for a
        // space.
        return encode(str).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    /** Strips the given characters from both ends ("#a#b#", "#" gives "a#b"). */
    public static String trim(String str, String chars) {
        if (str == null || TextUtils.isEmpty(chars)) {
            return str;
        }
        int start = 0;
        int end = str.length();
        while (start < end && chars.indexOf(str.charAt(start)) >= 0) {
            start++;
        }
        // The end > start check keeps the two scans from crossing, so a string made only of the
        // given characters becomes "".
        while (end > start && chars.indexOf(str.charAt(end - 1)) >= 0) {
            end--;
        }
        return str.substring(start, end);
    }
}
