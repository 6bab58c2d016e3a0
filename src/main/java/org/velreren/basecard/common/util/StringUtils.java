/*
 * String helpers that count the text null as empty. isEmpty builds on getTrimmedLength and on
 * equals2, which wraps equalsWithOptions with trimming on and case sensitivity off. Every length
 * is measured through getLength.
 */
package org.velreren.basecard.common.util;

import android.text.TextUtils;

public final class StringUtils {
    /**
     * isEmpty compares against this literal both exactly and after trimming and lowercasing.
     */
    public static final String NULL = "null";

    /**
     * Compatible with {@code StringUtils.isEmpty}, recognizing Null string (case insensitive) also as empty<br>
     *
     * @param str checking string
     * @return true if the input param is null or empty string
     */
    public static boolean isEmpty(String str) {
        // Empty means null, "", or "null" in any case with surrounding whitespace. For example, "
        // NULL " trims to length 4 and matches equals2, so it is empty. Whitespace-only "   "
        // trims to length 0, not 4, so it is not empty.
        return TextUtils.isEmpty(str) || NULL.equals(str) || getTrimmedLength(str) == 4 && StringUtils.equals2(NULL,
                str);
    }

    /**
     * Return the length of the input String, which don't count the string "null" (case insensitive) as empty<br>
     *
     * @param str            input string
     * @param isWithTrimmed  if with trimmed
     * @param isCountNullAsEmpty does not change the result; null and empty strings always give 0
     * @return <ul>
     * <li>the whole length if the open parameter /withTrimmed/ is not set</li>
     * <li>length of {@code str.trim()} if /withTrimmed/ is open</li>
     * </ul>
     */
    public static int getLength(String str, boolean isWithTrimmed, boolean isCountNullAsEmpty) {

        // Null or "" gives 0, and the literal "null" counts as 4. With trimming, "  ab " gives 2;
        // without trimming it gives 5.
        return str == null || !isCountNullAsEmpty && TextUtils.isEmpty(str) || TextUtils.isEmpty(str) ? 0 : isWithTrimmed ? str
                .trim().length() : str.length();
    }

    /**
     * Trimmed length: " ab " gives 2 and " null " gives 4, which is why isEmpty looks for a length
     * of 4.
     */
    public static int getTrimmedLength(String str) {
        return getLength(str, true, false);
    }

    /**
     * Enhanced {@code String.equals()}
     *
     * @param str1            string1
     * @param str2            string 2
     * @param isWithTrimmed   if with trimmed, to trim the input string before compairing
     * @param isCaseSensitive if case-sensitive when compairing
     * @return if the two input strings are equal
     */
    public static boolean equalsWithOptions(String str1, String str2, boolean isWithTrimmed, boolean isCaseSensitive) {
        // Trimming runs before lowercasing, and null inputs pass through both steps unchanged.
        // TextUtils.equals then treats two nulls as equal and null versus non-null as unequal.
        String oriStr1 = str1;
        String oriStr2 = str2;
        // With trimming on, " Ab" and "Ab " both become "Ab" before the comparison.
        if (isWithTrimmed) {
            if (oriStr1 != null) {
                oriStr1 = oriStr1.trim();
            }
            if (oriStr2 != null) {
                oriStr2 = oriStr2.trim();
            }
        }
        // Lowercasing uses String.toLowerCase() with the default locale, so "NULL" matches "null"
        // for isEmpty.
        if (!isCaseSensitive) {
            if (oriStr1 != null) {
                oriStr1 = oriStr1.toLowerCase();
            }
            if (oriStr2 != null) {
                oriStr2 = oriStr2.toLowerCase();
            }
        }
        // TextUtils.equals compares by content and also treats the same reference as equal.
        return TextUtils.equals(oriStr1, oriStr2);
    }

    /**
     * <b>Default Method</b><br>
     * <b>Use trimming and NOT case-sensitive</b><br>
     *
     * @see {@link #equalsWithOptions(String, String, boolean, boolean)}
     */
    public static boolean equals2(String str1, String str2) {
        // equals2(" NULL ", "null") is true once the strings are trimmed and lowercased.
        return equalsWithOptions(str1, str2, true, false);
    }
}
