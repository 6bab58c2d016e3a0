/*
 * Keeps the screen size in static fields filled by init from the display's real metrics, which
 * include the system bars. Each getter falls back to the context's display metrics while its field
 * is still 0. The four dp converters all hand the same value to DimensionUtils.dipToPx; dp2px only
 * takes an int.
 */
package com.velreren.papaqi.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import org.velreren.basecore.utils.DimensionUtils;

/**
 * Screen size and dp conversion for the app's screens. After init(activity) the screen size is the
 * activity's full display (a full-screen editor draws under the system bars); before it, the
 * context's display metrics.
 */
public final class ActivityHelper {

    private static int screenWidth;
    private static int screenHeight;

    private ActivityHelper() {
    }

    public static void init(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts the status and navigation bars, unlike the resources' metrics used
        // as the fallback.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        // A stored 0 means init has not run, so the context's metrics answer instead.
        return screenWidth > 0 ? screenWidth : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return screenHeight > 0 ? screenHeight : context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dipToPx(Context context, float dp) {
        return DimensionUtils.dipToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return DimensionUtils.dipToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DimensionUtils.dipToPx(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return DimensionUtils.dipToPx(context, dp);
    }
}
