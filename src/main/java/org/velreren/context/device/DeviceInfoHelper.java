/*
 * Joins the brand, the model and the display's pixel sizes with dashes; the sizes follow the
 * current orientation, so rotating the device swaps them.
 */
package org.velreren.context.device;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceInfoHelper {

    /** Brand, model and screen size in pixels, e.g. "Google-Pixel-1080x1920". */
    public static String getDeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Build.BRAND + "-" + Build.MODEL + "-" + dm.widthPixels + "x" + dm.heightPixels;
    }
}
