/*
 * Two checks on the running device: its screen size class from the configuration, and whether it
 * has a microphone from PackageManager's feature list.
 */
package org.velreren.context.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

public class DeviceTypeChecker {

    /** A large or extra-large screen, per the screen layout the system reports. */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The mask keeps only the size bits, so LARGE and XLARGE pass while SMALL, NORMAL or an
        // undefined size fail.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Whether the device can run the voice plugin: it needs a microphone. */
    public static boolean isSupportedDevice(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }
}
