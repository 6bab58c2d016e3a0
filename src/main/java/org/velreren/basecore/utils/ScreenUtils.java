/*
 * Reports screen sizes and a tablet check. The context forms read the display metrics, and the
 * Activity forms read the display's real size.
 */
package org.velreren.basecore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        // Without a context the system resources are used; they describe the display but not this
        // app's configuration.
        return context != null ? context.getResources().getDisplayMetrics()
                : android.content.res.Resources.getSystem().getDisplayMetrics();
    }

    /** Width of the app's display area in the current orientation. */
    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** Width of the activity's display, system bars included. */
    public static int getWidth(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return size.x;
    }

    public static int getHeight(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return size.y;
    }

    /** A large or extra-large screen layout counts as a tablet. */
    public static boolean isPad(Context context) {
        // The size bits of screenLayout are masked out first, and LARGE and XLARGE are the values
        // at or above LARGE. A null context counts as a phone.
        return context != null && (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
