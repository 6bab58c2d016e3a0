/*
 * dip2px multiplies dp by the display density and adds 0.5 before truncating, so 10 dp at density
 * 2.75 gives (int)28.0 = 28. getStatusBarHeight reads the framework's status_bar_height dimension,
 * or 0 when the id isn't found.
 */
package org.velreren.basecore.uiutils;

import android.content.Context;
import android.content.res.Resources;

public class UIUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** With the system's density, for callers that hold no context. */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
