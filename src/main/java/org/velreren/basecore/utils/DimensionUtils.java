/*
 * Every overload funnels into dipToPx(Context, float). The int and context-free forms pass null
 * and so use Resources.getSystem(), and int dp widens to float.
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp to pixel conversion. The forms without a Context use the system display metrics, which is
 * what static initialisers have before any Context exists.
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    /** Rounds half up, so 1 dp never becomes 0 px on a low-density screen. */
    public static int dipToPx(Context context, float dp) {
        DisplayMetrics metrics = context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
        // At density 1.5, 3 dp gives (int)(4.5 + 0.5) = 5. A negative dp truncates toward zero, so
        // -1 dp at density 2 gives (int)(-1.5) = -1.
        return (int) (dp * metrics.density + 0.5f);
    }

    public static int dipToPx(float dp) {
        return dipToPx(null, dp);
    }

    public static int dip2px(float dp) {
        return dipToPx(null, dp);
    }

    public static int dp2px(int dp) {
        return dipToPx(null, dp);
    }

    public static int dp2px(Context context, int dp) {
        return dipToPx(context, dp);
    }

    public static int dpToPx(int dp) {
        return dipToPx(null, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dipToPx(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return dipToPx(context, dp);
    }
}
