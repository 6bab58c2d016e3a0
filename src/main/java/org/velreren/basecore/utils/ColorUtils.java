/*
 * Wraps Color.parseColor with a fallback. Null, empty and rejected strings all give the caller's
 * default. Surrounding spaces are trimmed first, so " #FF0000 " parses.
 */
package org.velreren.basecore.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colour strings from server data: "#RRGGBB", "#AARRGGBB" or the names Color knows. Bad input gives
 * the default instead of an exception.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** Bad or empty input gives 0, a fully transparent colour. */
    public static int parseColor(String color) {
        return parseColor(color, 0);
    }

    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
